/*
 * Builds a Handler on a given Looper whose messages are asynchronous where the platform allows it.
 * The companion's init builds a main-looper handler and wraps it in a coroutine dispatcher inside
 * runCatching. Because of that, a reflection failure there yields null instead of throwing while
 * the class loads.
 */
package main.compat

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class MainHandler {

    companion object {
        init {
            runCatching {
                createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
            }.getOrNull()
        }

        // Asynchronous handler: Handler.createAsync on API 28+, otherwise the hidden
        // (Looper, Callback, boolean) constructor, falling back to a plain Handler.
        @JvmStatic
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun createMainHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // createAsync is static and is reached through reflection, hence the null
                // receiver.
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            val declaredConstructor: Constructor<Handler>
            try {
                declaredConstructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                // Without the three-argument constructor, posted messages are ordinary synchronous
                // ones.
                return Handler(looper)
            }
            // The arguments are a null callback and true to mark the messages asynchronous.
            return declaredConstructor.newInstance(looper, null, true)
        }

        @Volatile
        private var choreographer: Choreographer? = null
    }

}

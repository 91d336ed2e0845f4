/*
 * Keeps a Context in a mutable field that every helper but initialize reads, so it must be set
 * before those are called: buildGraph checks it, and the others fail at context!! or pass the null
 * on. initialize needs no context and only schedules a LoadTask on a fresh one-thread pool.
 * buildGraph makes a new TransportComponent on each call and builds each provider from ones
 * already set on that component. The package-manager helpers pass their flag to the platform call
 * unchanged.
 */
package app.env

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.util.Log
import app.backup.BackupLocation
import com.google.android.gms.internal.play_billing.o0_2
import compat.LoaderCallback
import config.ConfigFactory
import core.AppContainer
import emoji.LoadTask
import emoji.NamedThreadFactory
import emoji.RepoLoader
import factory.ModuleFactory
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.data.App
import measurement.EventLogger
import measurement.ServiceHost
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import providers.ProviderHolder
import reader.PathReader
import ref.StorageRef
import registry.Registry
import search.SearchBinding
import app.work.MultiStore
import app.work.SecureBundleStore
import app.work.ViewController
import transport.TransportComponent
import transport.TransportFactory
import transport.TransportModule
import app.bralarix.FileEntry
import wrapper.Wrapper
import java.io.File
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The library halves of AppEnvironment (emoji2's background metadata loader, data-transport's
 * component graph, Play services' package-manager wrapper and instant-app check, measurement's
 * logger). None of them is the app's; they compile only against library internals, so this file
 * stays on the build's leave-out list (it keeps AppEnvironment's name).
 */
class AppEnvironment(var context: Context? = null) : RepoLoader {


    /**
     * Builds a fresh executor on every call and hands LoadTask this loader, the callback and that
     * executor.
     */
    override fun initialize(emDelegate: LoaderCallback) {
        // With 0 core threads, at most 1 thread and core timeout allowed, tasks run one at a time.
        // The thread ends after 15 s idle, so none is kept once loading is done.
        val backgroundExecutor = NamedThreadFactory("EmojiCompatInitializer")
        // The unbounded LinkedBlockingDeque accepts every task, so the pool never grows past its
        // one thread and execute never rejects for lack of room.
        val threadPoolExecutor = ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, LinkedBlockingDeque(),
            backgroundExecutor
        )
        // allowCoreThreadTimeOut requires a keep-alive above zero and throws
        // IllegalArgumentException otherwise; the 15 s given satisfies it.
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        threadPoolExecutor.execute(LoadTask(this, emDelegate, threadPoolExecutor, 0))
    }

    /** Wires the providers of a new [TransportComponent] around the set context. */
    fun buildGraph(): TransportComponent {
        // buildGraph needs a context. Without one it throws IllegalStateException before anything
        // is built.
        val context = context
            ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val component = TransportComponent()
        component.executorProvider = Wrapper.wrap(TransportModule.executorFactory)
        // One StorageRef over the context serves as the component's context provider and is also
        // handed to the registry's ModuleFactory.
        val contextRef = StorageRef(context)
        component.contextProvider = contextRef
        // The clock and uptime clock are read once here, and these same two objects go to every
        // factory below that takes time.
        val clock = Registry.clock
        val uptimeClock = Registry.uptimeClock
        val creationFactory = ModuleFactory(contextRef, clock, uptimeClock, 0)
        component.registryProvider = Wrapper.wrap(ViewController(contextRef, creationFactory))
        // contextProvider, schemaProvider and storeProvider are set before they are read back
        // below, so this order must be kept.
        val schemaContext = component.contextProvider
        val nameFactory = ProviderHolder.nameFactory
        val versionFactory = ProviderHolder.versionFactory
        component.schemaProvider = ModuleFactory(schemaContext, nameFactory, versionFactory, 1)
        val packageNameProvider = Wrapper.wrap(ConfigFactory(schemaContext, 1))
        val configFactory = ProviderHolder.configFactory
        val schemaProvider = component.schemaProvider
        // This one wrapped store provider goes into the scheduler, the default scheduler, the
        // uploader and the work initializer, in several argument slots of some calls, so they all
        // share it.
        val storeProvider = Wrapper.wrap(
            TransportFactory(clock, uptimeClock, configFactory, schemaProvider, packageNameProvider, 2)
        )
        component.storeProvider = storeProvider
        val schedulingConfig = ConfigFactory(clock, 0)
        val storeContext = component.contextProvider
        // The scheduler built here feeds the default scheduler, the uploader and the work
        // initializer, which together make up the runtime below.
        val scheduler = MultiStore(storeContext, storeProvider, schedulingConfig, uptimeClock)
        val executorProvider = component.executorProvider
        val registryProvider = component.registryProvider
        val defaultScheduler = TransportFactory(executorProvider, registryProvider, scheduler, storeProvider, storeProvider, 1)
        val uploader = SearchBinding(
            storeContext, registryProvider, storeProvider, scheduler, executorProvider,
            storeProvider, clock, uptimeClock, storeProvider, 1
        )
        val workInitializer = SecureBundleStore(executorProvider, storeProvider, scheduler, storeProvider)
        // The runtime provider is set last because it needs everything built above; the returned
        // component then has all six of its providers set.
        component.runtimeProvider = Wrapper.wrap(
            TransportFactory(clock, uptimeClock, defaultScheduler, uploader, workInitializer, 0)
        )
        return component
    }

    @Suppress("deprecation")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageManagerc(flag: Int, packageName: String): ApplicationInfo {
        // Throws NameNotFoundException when the package is not installed. The context must be set
        // before this is called.
        return context!!.packageManager.getApplicationInfo(packageName, flag)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(flag: Int, packageName: String): PackageInfo {
        return context!!.packageManager.getPackageInfo(packageName, flag)
    }

    fun isCallerInstantApp(): Boolean {
        // Binder.getCallingUid gives the uid of the process in the current binder call, or this
        // process's own uid outside one, which takes the first branch.
        val finder = Binder.getCallingUid()
        // A call from this app's own uid is answered from the local context without a package
        // lookup.
        if (finder == android.os.Process.myUid()) {
            return LoaderCallback.isInstantApp(context)
        }

        // Other callers are looked up only when o0_2.i() is true; when it is false the answer is
        // false without any lookup.
        if (o0_2.i()) {
            // getNameForUid returns null when no package matches the caller's uid, and that case
            // counts as not an instant app.
            val packageName = context!!.packageManager.getNameForUid(Binder.getCallingUid())
            return if (packageName != null) {
                context!!.packageManager.isInstantApp(packageName)
            } else {
                false
            }
        }

        return false
    }

    /**
     * Takes the logger from the ServiceHost instance for the context, with null for its other two
     * arguments, and runs checkInitialized on it before returning it.
     */
    fun getStore(): EventLogger {
        val store = ServiceHost.getInstance(context, null, null).logger
        ServiceHost.checkInitialized(store)
        return store
    }
}

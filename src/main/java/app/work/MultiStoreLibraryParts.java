/*
 * Keeps four untyped slots whose meaning depends on which constructor filled them. The int
 * constructor builds containers for a fragment store, observers, state animators or a dependency
 * graph. The Signature, Cipher, Mac and credential constructors each hold one crypto object. The
 * database constructor backs the SystemIdInfo query and insert. The parent-and-evaluator
 * constructor makes one link in a chain of scopes. Through that chain, lookup, isDefined and
 * assign walk upward by following primary, and createChild passes the evaluator down. Each method
 * reads the slots as the types its own constructor stored.
 */
package app.work;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.security.identity.IdentityCredential;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.util.SparseArray;

import animation.StateAnimatorTuple;

import collection.Callback;
import collection.DependencyMap;
import collection.ObserverList;
import collection.StateMap;

import com.google.android.gms.internal.measurement.b5_2;

import database.DatabaseHandle;
import database.EntityAdapter;
import database.SupportQuery;

import di.InstanceFactory;

import androidx.fragment.app.Fragment;
import fragment.FragmentRecord;
import fragment.FragmentTracker;
import fragment.SavedState;

import http.JsonWritable;
import http.RequestWriter;

import inject.ValueSource;

import java.io.IOException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import pool.KeyedPool;

import scheduling.SchedulerConfig;
import scheduling.TaskScheduler;

import storage.EventStore;

import support.ListenerAdapter;

import timing.TimeSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * The library halves of MultiStore (androidx.fragment's store, coordinatorlayout's dependency
 * graph, Material's state animator, BiometricPrompt.CryptoObject, WorkManager and data-transport
 * pieces, measurement internals). None of them is the app's; they compile only against library
 * internals, so this file stays on the build's leave-out list (its constructors keep MultiStore's name).
 */
final class MultiStoreLibraryParts implements InstanceFactory, JsonWritable {
    /**
     * Calling a method on an instance built by a different constructor makes its casts throw
     * ClassCastException or NullPointerException. primary and secondary are final, so a scope's
     * parent and evaluator are fixed once it is built.
     */
    public final Object primary;
    public final Object secondary;
    public Object tertiary;
    public Object auxiliary;


    // The variant selects which set of containers this instance holds.
    public MultiStore(int variant) {
        // Variant 4 is the fragment store: the added list, active records by who, and saved states
        // by who. Its auxiliary stays null, so it must be assigned before makeActive or
        // makeInactive needs the tracker. Variant 5 holds observer lists, a SparseArray and a
        // StateMap. Variant 10 holds the state-animator list and its listener. Any other value
        // creates the pool, dependency map, list and set.
        if (variant != 4) {
            if (variant != 5) {
                if (variant != 10) {
                    // This default variant serves every value other than 4, 5 and 10, negative
                    // ones included. Its secondary is the DependencyMap that sortDependencies
                    // reads.
                    primary = new KeyedPool(10, 1);
                    secondary = new DependencyMap();
                    tertiary = new ArrayList<>();
                    auxiliary = new HashSet<>();
                    return;
                }
                primary = new ArrayList<>();
                secondary = null;
                tertiary = null;
                // secondary and tertiary are null in this variant, so the only method that fits it
                // is addStateAnimator, which touches just primary and auxiliary.
                auxiliary = new ListenerAdapter(this, 8);
                return;
            }
            primary = new ObserverList();
            secondary = new SparseArray<>();
            tertiary = new StateMap();
            auxiliary = new ObserverList();
            return;
        }
        // In the fragment variant, primary keeps added fragments in the order they were added.
        // secondary maps each who to its record, and tertiary maps each who to its saved state.
        primary = new ArrayList<>();
        secondary = new HashMap<>();
        tertiary = new HashMap<>();
    }

    // Depth-first topological ordering; throws on cycles.
    public final void sortDependencies(Object obj, ArrayList arrayList, HashSet hashSet) {
        // arrayList is the finished output and hashSet the current path. A node already emitted is
        // skipped, so a shared dependency appears once.
        if (arrayList.contains(obj)) {
            // contains scans the whole output list, so each visit costs time in proportion to the
            // nodes already emitted.
            return;
        }
        // Reaching a node that is still on the path means a back edge, which is a cycle.
        if (hashSet.contains(obj)) {
            // For A→B→A, A is still on the path when B reaches it again, so this throws. The path
            // set is left holding the nodes of the failed walk.
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        // A node with no entry in the dependency map is a leaf.
        Object orDefault = ((DependencyMap) this.secondary).getOrDefault(obj, null);
        // Each map value must be an ArrayList of nodes. Children are visited in list order, which
        // fixes the order of siblings in the output. The recursion goes as deep as the longest
        // chain.
        if (orDefault != null) {
            int size = ((ArrayList) orDefault).size();
            for (int i = 0; i < size; i++) {
                sortDependencies(((ArrayList) orDefault).get(i), arrayList, hashSet);
            }
        }
        // The node leaves the path after its children, so a diamond is not taken for a cycle. For
        // A→B→D and A→C→D the output is [D, B, C, A], with every node after its dependencies.
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    /**
     * Returns null both for a who that was never active and for one made inactive, because
     * makeInactive stores a null value.
     */
    public final Fragment findActiveFragment(String str) {
        FragmentRecord record = (FragmentRecord) ((HashMap) this.secondary).get(str);
        if (record != null) {
            return record.fragment;
        }
        return null;
    }

    public final List getAddedFragments() {
        List<Fragment> copy;
        // An empty store returns the shared immutable empty list, so callers must not add to the
        // result.
        if (((ArrayList) this.primary).isEmpty()) {
            return Collections.emptyList();
        }
        // The copy is taken under the same lock that add and remove use, so callers can iterate
        // while fragments change.
        synchronized (((ArrayList) this.primary)) {
            copy = new ArrayList<>((ArrayList) this.primary);
        }
        return copy;
    }

    public final void addFragment(Fragment baseFragment) {
        // Adding the same fragment twice throws IllegalStateException instead of listing it twice.
        if (((ArrayList) this.primary).contains(baseFragment)) {
            throw new IllegalStateException("Fragment already added: " + baseFragment);
        }
        synchronized (((ArrayList) this.primary)) {
            ((ArrayList) this.primary).add(baseFragment);
        }
        // The flag is set only after the list holds the fragment. removeFragment clears it even if
        // the fragment was not listed.
        baseFragment.added = true;
    }

    /**
     * Only the first equal entry is removed, and addFragment's duplicate check means there is
     * never more than one.
     */
    public final void removeFragment(Fragment baseFragment) {
        synchronized (((ArrayList) this.primary)) {
            ((ArrayList) this.primary).remove(baseFragment);
        }
        baseFragment.added = false;
    }

    public final Fragment findFragmentByWho(String who) {
        // Inactive entries stay as null values (see makeInactive) and are skipped. Otherwise the
        // search recurses into each fragment's child store, depth-first.
        for (FragmentRecord record : (Collection<FragmentRecord>) ((HashMap) this.secondary).values()) {
            if (record != null) {
                Fragment baseFragment = record.fragment;
                // A different who sends the search into that fragment's child store. A null from
                // there moves on to the next record, so every active fragment must have its
                // childManager set.
                if (!who.equals(baseFragment.who)) {
                    baseFragment = baseFragment.childManager.store.findFragmentByWho(who);
                }
                if (baseFragment != null) {
                    return baseFragment;
                }
            }
        }
        return null;
    }

    public final ArrayList getActiveFragments() {
        ArrayList arrayList = new ArrayList();
        // The order follows HashMap iteration, which is not the order in which fragments were made
        // active.
        for (FragmentRecord record : (Collection<FragmentRecord>) ((HashMap) this.secondary).values()) {
            // Inactive keys yield null elements, so callers must expect nulls here, unlike
            // getActiveStates.
            arrayList.add(record != null ? record.fragment : null);
        }
        return arrayList;
    }

    /**
     * Returns only live records and skips the null values of inactive keys. The order is HashMap
     * order, as in getActiveFragments.
     */
    public final ArrayList getActiveStates() {
        ArrayList arrayList = new ArrayList();
        for (FragmentRecord record : (Collection<FragmentRecord>) ((HashMap) this.secondary).values()) {
            if (record != null) {
                arrayList.add(record);
            }
        }
        return arrayList;
    }

    public final SavedState setSavedState(String str, SavedState savedState) {
        if (savedState != null) {
            // A null state removes the key. Either way, the previous state or null is returned.
            return (SavedState) ((HashMap) this.tertiary).put(str, savedState);
        }
        return (SavedState) ((HashMap) this.tertiary).remove(str);
    }

    public final void makeActive(FragmentRecord record) {
        Fragment baseFragment = record.fragment;
        String str = baseFragment.who;
        // An already-active who is a no-op, so a second record for the same who never replaces the
        // first.
        if (((HashMap) this.secondary).get(str) != null) {
            return;
        }
        ((HashMap) this.secondary).put(baseFragment.who, record);
        // A pending retain change is applied to the tracker once, then cleared.
        if (baseFragment.retainChangePending) {
            if (baseFragment.retainInstance) {
                ((FragmentTracker) this.auxiliary).addRetained(baseFragment);
            } else {
                ((FragmentTracker) this.auxiliary).removeRetained(baseFragment);
            }
            baseFragment.retainChangePending = false;
        }
        // Level 2 is Log.VERBOSE, so the message is built only when verbose logging is on for this
        // tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set " + baseFragment);
        }
    }

    public final void makeInactive(FragmentRecord record) {
        // Because this uses put, a who that was never active still gains a key with a null value.
        Fragment baseFragment = record.fragment;
        // The retained entry is dropped even when the fragment was never active.
        if (baseFragment.retainInstance) {
            ((FragmentTracker) this.auxiliary).removeRetained(baseFragment);
        }
        // The key is kept with a null value rather than removed, which is why the lookups above
        // skip nulls. The log line runs only when a live record was replaced.
        if (((FragmentRecord) ((HashMap) this.secondary).put(baseFragment.who, null)) == null) {
            return;
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + baseFragment);
        }
    }

    /**
     * Tuples are appended, so the list keeps the order in which state sets were added. The
     * listener is attached before the tuple is stored.
     */
    public final void addStateAnimator(int[] states, ValueAnimator animator) {
        StateAnimatorTuple tuple = new StateAnimatorTuple(states, animator);
        // Needs the variant 10 instance, whose auxiliary is the listener adapter.
        animator.addListener((Animator.AnimatorListener) auxiliary);
        ((ArrayList) primary).add(tuple);
    }

    @Override
    public final void writeTo(JsonWriter writer) throws IOException {
        // Needs the four-argument constructor with a String uri, a String verb, a Map and a byte
        // array that may be null.
        String uri = (String) this.primary;
        String verb = (String) this.secondary;
        Map values = (Map) this.tertiary;
        byte[] body = (byte[]) auxiliary;
        Object marker = RequestWriter.DEFAULT;
        // Writes "params": {"firstline": {uri, verb}, map entries, optional "body"}. The caller
        // must already be inside an object.
        writer.name("params").beginObject();
        writer.name("firstline").beginObject();
        // JsonWriter.value writes a null String as JSON null, so a null uri or verb still produces
        // its key.
        writer.name("uri").value(uri);
        writer.name("verb").value(verb);
        writer.endObject();
        // The map entries are written inside the same params object, after firstline and before
        // body.
        RequestWriter.writeMap(writer, values);
        if (body != null) {
            // Flag 0 is Base64.DEFAULT, which inserts a line break every 76 output characters.
            writer.name("body").value(Base64.encodeToString(body, 0));
        }
        writer.endObject();
    }

    @Override
    public final Object get() {
        // Every call builds a new TaskScheduler, resolving the sources in this order each time.
        Context context = (Context) ((ValueSource) primary).get();
        EventStore eventStore = (EventStore) ((ValueSource) secondary).get();
        SchedulerConfig config = (SchedulerConfig) ((ValueSource) tertiary).get();
        TimeSource clock = (TimeSource) ((ValueSource) auxiliary).get();
        return new TaskScheduler(context, eventStore, config);
    }

    public final SystemIdRecord getSystemIdInfo(WorkGenerationalId id) {
        // A null id throws here, before any query is acquired, so nothing needs releasing.
        Intrinsics.checkNotNullParameter(id, "id");
        // Placeholder 1 is work_spec_id and placeholder 2 is generation.
        SupportQuery query = SupportQuery.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");
        String workSpecId = id.workSpecId;
        // A null workSpecId binds SQL NULL. Because work_spec_id=NULL matches no row in SQL, the
        // result is then null.
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        query.bindLong(2, id.generation);
        DatabaseHandle database = (DatabaseHandle) this.primary;
        database.assertNotSuspending();
        SystemIdRecord record = null;
        Cursor cursor = database.query(query, null);
        try {
            int workSpecIdColumn = CursorHelper.requireColumn(cursor, "work_spec_id");
            int generationColumn = CursorHelper.requireColumn(cursor, "generation");
            int systemIdColumn = CursorHelper.requireColumn(cursor, "system_id");
            // Only the first matching row is read. If there is no row, the result is null.
            if (cursor.moveToFirst()) {
                // A stored NULL work_spec_id stays null in the record rather than becoming text.
                String storedId = !cursor.isNull(workSpecIdColumn) ? cursor.getString(workSpecIdColumn) : null;
                int generation = cursor.getInt(generationColumn);
                int systemId = cursor.getInt(systemIdColumn);
                record = new SystemIdRecord(storedId, generation, systemId);
            }
        } finally {
            // The cursor is closed and the query released even when a column lookup throws.
            cursor.close();
            query.release();
        }
        return record;
    }

    public final void insertSystemIdInfo(SystemIdRecord record) {
        DatabaseHandle database = (DatabaseHandle) this.primary;
        // The assert runs before beginTransaction, so a failed check leaves no transaction open.
        database.assertNotSuspending();
        database.beginTransaction();
        try {
            ((EntityAdapter) secondary).insert(record);
            // The transaction is marked successful only after the insert returns, so a throwing
            // insert leaves it unmarked when endTransaction runs.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final com.google.android.gms.internal.measurement.n_2 evaluateAll(com.google.android.gms.internal.measurement.e_2 statements) {
        com.google.android.gms.internal.measurement.n_2 result = com.google.android.gms.internal.measurement.n_2.e;
        // Statements run in the iterator's index order. The first result of type h_2 stops the
        // loop and is returned. An empty sequence returns n_2.e.
        Iterator iterator = statements.k();
        while (iterator.hasNext()) {
            // The iterator's elements must be Integers, or this cast throws.
            int index = (Integer) iterator.next();
            result = ((b5_2) secondary).g(this, statements.d(index));
            // Each result that is not h_2 is replaced by the next statement's result. The method
            // therefore returns either the h_2 that stopped the loop or the last statement's
            // result.
            if (result instanceof com.google.android.gms.internal.measurement.h_2) {
                break;
            }
        }
        return result;
    }

    public final com.google.android.gms.internal.measurement.n_2 evaluate(com.google.android.gms.internal.measurement.n_2 value) {
        // Makes the same evaluator call as one step of evaluateAll, with this instance as the
        // first argument, but does not check for h_2.
        return ((b5_2) secondary).g(this, value);
    }

    // Walks up the enclosing scopes until the name is found.
    public final com.google.android.gms.internal.measurement.n_2 lookup(String name) {
        MultiStore scope;
        // Reaching a scope whose primary is null without finding the name throws
        // IllegalArgumentException.
        for (scope = this; !((Map) scope.tertiary).containsKey(name); scope = (MultiStore) scope.primary) {
            if ((MultiStore) scope.primary == null) {
                // The message names the missing identifier, for example "y is not defined".
                throw new IllegalArgumentException(String.format("%s is not defined", name));
            }
        }
        return (com.google.android.gms.internal.measurement.n_2) ((Map) scope.tertiary).get(name);
    }

    public final MultiStore createChild() {
        // The child shares this scope's evaluator but starts with empty value and read-only maps.
        return new MultiStore(this, (b5_2) secondary);
    }

    // Read-only names are never overwritten.
    public final void setLocal(String name, com.google.android.gms.internal.measurement.n_2 value) {
        // setLocal writes only to this scope, even when an ancestor defines the name, so the new
        // value shadows the ancestor's. assign instead writes where the name already lives. A
        // read-only name is skipped without any error.
        if (!((Map) auxiliary).containsKey(name)) {
            // A null value deletes only this scope's binding, which can unshadow a parent's value
            // of the same name.
            if (value == null) {
                ((Map) tertiary).remove(name);
                return;
            }
            ((Map) tertiary).put(name, value);
        }
    }

    public final boolean isDefined(String name) {
        // Same walk as lookup, but returns false instead of throwing.
        for (MultiStore scope = this; !((Map) scope.tertiary).containsKey(name); scope = (MultiStore) scope.primary) {
            if ((MultiStore) scope.primary == null) {
                return false;
            }
        }
        return true;
    }

    // Assigns in the nearest scope that defines the name, else in this one.
    public final void assign(String name, com.google.android.gms.internal.measurement.n_2 value) {
        MultiStore scope;
        // If no ancestor defines the name, scope stays at this one, so a new name is created
        // locally. Example: root defines x; child.assign("x", v) writes into root.
        for (scope = this; !((Map) scope.tertiary).containsKey(name); scope = (MultiStore) scope.primary) {
            MultiStore parent = (MultiStore) scope.primary;
            // isDefined checks the parent and all of its ancestors, so the loop climbs until it
            // reaches the scope that holds the name. Example: with root defining x and mid between
            // root and child, child.assign first moves to mid, then to root, and stops there.
            if (parent == null || !parent.isDefined(name)) {
                break;
            }
        }
        // The read-only check uses the chosen scope's map, not this scope's.
        if (!((Map) scope.auxiliary).containsKey(name)) {
            // A null value removes the name from the chosen scope, which may be an ancestor, not
            // from this one.
            if (value == null) {
                ((Map) scope.tertiary).remove(name);
                return;
            }
            ((Map) scope.tertiary).put(name, value);
        }
    }

    /**
     * Each single-object constructor uses a different slot: the credential in auxiliary, Signature
     * in primary, Cipher in secondary, Mac in tertiary.
     */
    public MultiStore(IdentityCredential credential) {
        // Each crypto constructor sets exactly one slot and leaves the other three null.
        primary = null;
        secondary = null;
        tertiary = null;
        auxiliary = credential;
    }


    public MultiStore(Signature signature) {
        this.primary = signature;
        secondary = null;
        tertiary = null;
        auxiliary = null;
    }

    public MultiStore(Cipher cipher) {
        primary = null;
        this.secondary = cipher;
        tertiary = null;
        auxiliary = null;
    }

    public MultiStore(Mac mac) {
        primary = null;
        secondary = null;
        this.tertiary = mac;
        auxiliary = null;
    }

    public MultiStore(DatabaseHandle database) {
        // The database variant is the only one getSystemIdInfo and insertSystemIdInfo work with.
        // secondary is the insert adapter.
        this.primary = database;
        this.secondary = new InsertAdapter(this, database, 2);
        this.tertiary = new Callback(this, database, 0);
        this.auxiliary = new Callback(this, database, 1);
    }

    public MultiStore(MultiStore parent, b5_2 evaluator) {
        // Child scope: fresh binding and read-only maps. primary links to the parent, which is
        // null for a root.
        this.tertiary = new HashMap();
        this.auxiliary = new HashMap();
        this.primary = parent;
        this.secondary = evaluator;
    }
}

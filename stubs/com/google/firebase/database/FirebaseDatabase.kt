// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): no Google service here, so the
// database is one in-memory JSON tree shared by the process. Values are stored the way Firebase stores them: maps with
// string keys, lists as maps keyed "0", "1"..., whole numbers as Long, nulls and empty maps dropped, other objects
// through Gson as the map of their fields, and ServerValue.TIMESTAMP anywhere replaced by the write's time in ms.
// Value listeners get the current value at once and again whenever a write changes the value at their path; both are
// posted on the main looper, as the real SDK does. The tree is copied on write, so a snapshot never changes.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement

class FirebaseDatabase private constructor() {
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private class Registration(val path: List<String>, val listener: ValueEventListener)

    fun getReference(path: String) = DatabaseReference(this, split(path))

    internal fun write(updates: Map<List<String>, Any?>) {
        val now = System.currentTimeMillis()
        synchronized(this) {
            val before = root
            for ((path, value) in updates) root = put(root, path, 0, normalize(value, now))
            for (registration in registrations) {
                val old = get(before, registration.path)
                val new = get(root, registration.path)
                if (old != new) dispatch(registration, new)
            }
        }
    }

    internal fun addListener(path: List<String>, listener: ValueEventListener) = synchronized(this) {
        val registration = Registration(path, listener)
        registrations.add(registration)
        dispatch(registration, get(root, path))
    }

    internal fun removeListener(path: List<String>, listener: ValueEventListener) = synchronized(this) {
        registrations.removeAll { it.path == path && it.listener === listener }
    }

    // A listener removed before its event runs gets no more events.
    private fun dispatch(registration: Registration, node: Any?) = mainHandler.post {
        if (synchronized(this) { registration in registrations }) registration.listener.onDataChange(DataSnapshot(node))
    }

    companion object {
        private var instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance

        /** For tests: an empty database, as a new process starts with; listeners of earlier tests' screens stay behind. */
        @JvmStatic
        fun clearForTest() { instance = FirebaseDatabase() }

        internal fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

        private fun get(node: Any?, path: List<String>): Any? =
            path.fold(node) { current, key -> (current as? Map<*, *>)?.get(key) }

        // Returns a new node with value at path; the maps along the path are copied, the others shared.
        private fun put(node: Any?, path: List<String>, index: Int, value: Any?): Any? {
            if (index == path.size) return value
            val map = LinkedHashMap<String, Any?>()
            (node as? Map<*, *>)?.forEach { (k, v) -> map[k as String] = v }
            val child = put(map[path[index]], path, index + 1, value)
            if (child == null) map.remove(path[index]) else map[path[index]] = child
            return map.ifEmpty { null }
        }

        private fun normalize(value: Any?, now: Long): Any? = when (value) {
            null, is String, is Boolean -> value
            is Int, is Long, is Short, is Byte -> (value as Number).toLong()
            is Number -> value.toDouble().let { if (it % 1.0 == 0.0 && Math.abs(it) < 9.0E18) it.toLong() else it }
            is Map<*, *> -> if (value.size == 1 && value[".sv"] == "timestamp") now else
                value.entries.mapNotNull { (k, v) -> normalize(v, now)?.let { k.toString() to it } }.toMap(LinkedHashMap()).ifEmpty { null }
            is List<*> -> normalize(value.withIndex().associate { (i, v) -> i.toString() to v }, now)
            is JsonElement -> normalize(Gson().fromJson(value, Any::class.java), now)
            else -> normalize(Gson().toJsonTree(value), now)
        }
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    fun child(pathString: String) = DatabaseReference(database, path + FirebaseDatabase.split(pathString))

    fun setValue(value: Any?): Task<Void> {
        database.write(mapOf(path to value))
        return Tasks.forResult(null)
    }

    // Keys are paths relative to this reference; all of them are written at once.
    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        database.write(update.entries.associate { (key, value) -> path + FirebaseDatabase.split(key) to value })
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> = setValue(null)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }
}

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}

// Stand-in for Firebase Realtime Database's listener types (com.google.firebase:firebase-database); see
// FirebaseDatabase.kt. The in-memory tree has no security rules, so no listener is ever cancelled.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(private val node: Any?) {
    // As Firebase gives it: maps (HashMap), strings, Long/Double, Boolean, or null; a map whose keys are all indexes is a
    // list when more than half of the indexes from 0 to the largest hold a value.
    val value: Any?
        get() = read(node)

    private fun read(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val indexes = node.keys.map { (it as String).toIntOrNull() ?: -1 }
        return if (indexes.all { it >= 0 } && indexes.max() + 1 < 2 * node.size) {
            arrayOfNulls<Any>(indexes.max() + 1).also { list -> node.forEach { (k, v) -> list[(k as String).toInt()] = read(v) } }.toMutableList()
        } else {
            node.entries.associateTo(HashMap()) { (k, v) -> k as String to read(v) }
        }
    }
}

class DatabaseError private constructor(val message: String)

/*
 * Holds the app-wide ObjectBox store; init must run before boxStore is read, or lateinit access
 * throws.
 */
package unnamed

import android.content.Context
import com.briralix.objectbox.models.MyObjectBox
import io.objectbox.BoxStore

object ObjectBox {
    lateinit var boxStore: BoxStore
        private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()

    }
}

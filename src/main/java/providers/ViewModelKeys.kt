package providers

import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/** The keys under which view models are stored and created. */
object ViewModelKeys {

    /** The extras key that carries a view model's store key. */
    val ViewModelKey = ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY

    /** The store key of a view model class that was asked for without a key of its own. */
    fun defaultKey(modelClass: KClass<*>): String =
        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + requireNotNull(modelClass.qualifiedName) {
            "Local and anonymous classes can not be ViewModels"
        }
}

/*
 * Builds a ViewModel from a factory. When the call with CreationExtras throws AbstractMethodError,
 * it falls back to the single-argument create(Class).
 */
package app.res.drawable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ViewModelCreator {

    fun <T : ViewModel> createViewModel(factory: ViewModelProvider.Factory, modelClass: KClass<T>,extras: CreationExtras):T {
       val viewModel: T=try {
            factory.create(modelClass.java, extras)
        } catch (e : AbstractMethodError) {
            try {
                // Factory without the KClass overload
               factory.create(modelClass.java, extras)
            } catch (e: AbstractMethodError) {
                // Factory without the CreationExtras overload
                factory.create(modelClass.java)
            }
        }



        return viewModel
    }
}

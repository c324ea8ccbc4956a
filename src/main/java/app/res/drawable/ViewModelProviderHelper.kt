/*
 * Returns the ViewModel cached in a ViewModelStore under a key. When the key holds nothing or an
 * instance of another class, it creates and caches a new one.
 */
package app.res.drawable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import providers.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelProviderHelper(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras
) {

    fun <T : ViewModel> getViewModel(modelClass: KClass<T>,key:String=ViewModelKeys.defaultKey(modelClass)):T{
        var viewModel=store.get(key)
        // isInstance is false for null, so a missing key also takes the create branch. An existing
        // object of a different type is replaced under the same key.
        if (modelClass.isInstance(viewModel)){
            if(factory is ViewModelProvider.OnRequeryFactory ){
                factory.onRequery(viewModel!!)
            }
            return viewModel as T
        }
        else{
            // The extras are copied before the key is added, so the shared extras stay unchanged.
            val mutableExtras=MutableCreationExtras(extras)
            mutableExtras[ViewModelKeys.ViewModelKey] = key
            val newViewModel=ViewModelCreator.createViewModel(factory,modelClass,mutableExtras)
            store.put(key,newViewModel)

            return newViewModel
        }


    }
}

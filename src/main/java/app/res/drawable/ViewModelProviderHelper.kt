package app.res.drawable

import androidx.lifecycle.O_2
import androidx.lifecycle.P_2
import androidx.lifecycle.Q_2
import providers.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelProviderHelper(
    private val store: Q_2,
    private val factory: P_2.c_2,
    private val extras: CreationExtras
) {

    fun <T : O_2> getViewModel(modelClass: KClass<T>,key:String=ViewModelKeys.defaultKey(modelClass)):T{
        var viewModel=store.b(key)
        if (modelClass.isInstance(viewModel)){
            if(factory is P_2.e_2 ){
                factory.d(viewModel!!)
            }
            return viewModel as T
        }
        else{
            val mutableExtras=MutableCreationExtras(extras)
            mutableExtras.c(ViewModelKeys.ViewModelKey,key)
            val newViewModel=ViewModelCreator.createViewModel(factory,modelClass,mutableExtras)
            store.d(key,newViewModel)

            return newViewModel
        }


    }
}

package app.res.drawable

import androidx.lifecycle.O_2
import androidx.lifecycle.P_2
import kotlin.reflect.KClass

object ViewModelCreator {

    fun <T : O_2> createViewModel(factory: P_2.c_2, modelClass: KClass<T>,extras: CreationExtras):T {
       val viewModel: T=try {
            factory.b(modelClass, extras)
        } catch (e : AbstractMethodError) {
            try {
                // Factory without the KClass overload
               factory.c(modelClass.java, extras)
            } catch (e: AbstractMethodError) {
                // Factory without the CreationExtras overload
                factory.a(modelClass.java)
            }
        }



        return viewModel
    }
}

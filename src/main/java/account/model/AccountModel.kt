/*
 * Carries one account's id, name, type, currency and balance, and flattens it into a Parcel so it
 * can pass between Android components. writeToParcel writes the fields and the nested creator
 * rebuilds them, so the two must agree on field order and count.
 */
package account.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An account with its balance: all its income less all its expense.
 */

data class AccountModel(
    val id: Int,
    val name: String,
    val type: String,
    val currency: String,
    val balance: Float
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in the order id, name, type, currency, balance. createFromParcel reads
     * them back in exactly this order, so changing either side alone shifts every later value into
     * the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(currency)
        dest.writeFloat(balance)
    }

    class AccountModelCreator : Parcelable.Creator<AccountModel> {
        override fun createFromParcel(parcel: Parcel): AccountModel {
            // Each !! throws NullPointerException if that string slot was written as null.
            return AccountModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<AccountModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountModel> = AccountModelCreator()
    }
}

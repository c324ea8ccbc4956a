/*
 * Lets a transfer between payment modes travel in an Android Parcel: writeToParcel writes the five
 * fields in constructor order, and the nested creator reads them back in that same order.
 */
package account.model

import android.os.Parcel
import android.os.Parcelable

/**
 * cấu trúc của 1 bản ghi chuyển tiền giữa các phương thức thanh toán
 */

data class TransferModel(
    val id: Int,
    var fromId: Int,
    var toId: Int,
    var transferAmount: Float,
    var transferDate: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly, or fields come
     * back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(fromId)
        dest.writeInt(toId)
        dest.writeFloat(transferAmount)
        dest.writeString(transferDate)
    }

    class TransferModelCreator: Parcelable.Creator<TransferModel> {
        override fun createFromParcel(parcel: Parcel): TransferModel {
            // The !! throws if the parcel yields a null date string.
            return TransferModel(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TransferModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransferModel> = TransferModelCreator()
    }

}

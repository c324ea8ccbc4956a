/*
 * Holds one debt record and lets Android pass it between components as a Parcelable. The parcel
 * constructor reads fourteen values in exactly the order writeToParcel writes them, and CREATOR
 * hands that constructor to the framework. equals, hashCode and toString are written by hand over
 * the same fourteen fields, including the private modeValue.
 */
package account.model

import android.os.Parcel
import android.os.Parcelable

class DebtModel(
    var id: Int = 0,
    val modeId: Int, private val modeValue: String = "",
    val accountId: Int,
    val date: String, val dueDate: String,
    val type: Int,
    val amount: Float,
    repaid: Float = 0f,
    balance: Float = 0f,
    repaidPercentage: Float = 0f,
    val debtDetails: String = "",
    val contactName: String,
    contactNumber: String = "0"
) : Parcelable {

    /**
     * repaid, repaidPercentage and contactNumber take their start values from the constructor
     * through init and can't be set from outside, while balance, like id, is publicly settable.
     */
    var repaid: Float
        private set

    var balance: Float

    var repaidPercentage: Float
        private set

    var contactNumber: String
        private set

    init {
        this.repaid = repaid
        this.balance = balance
        this.repaidPercentage = repaidPercentage
        this.contactNumber = contactNumber
    }

    /**
     * Order and types must match writeToParcel field for field, since a swap would read values
     * into the wrong fields or misread the rest of the stream. Each readString()!! throws if the
     * parcel holds a null string, and writeToParcel writes only non-null strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(modeId)
        dest.writeString(modeValue)
        dest.writeInt(accountId)
        dest.writeString(date)
        dest.writeString(dueDate)
        dest.writeInt(type)
        dest.writeFloat(amount)
        dest.writeFloat(repaid)
        dest.writeFloat(balance)
        dest.writeFloat(repaidPercentage)
        dest.writeString(debtDetails)
        dest.writeString(contactName)
        dest.writeString(contactNumber)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebtModel) return false

        if (id != other.id) return false
        if (modeId != other.modeId) return false
        if (modeValue != other.modeValue) return false
        if (accountId != other.accountId) return false
        if (date != other.date) return false
        if (dueDate != other.dueDate) return false
        if (type != other.type) return false
        // Floats are compared with compareTo, so NaN equals NaN and 0.0f differs from -0.0f, which
        // matches Float.hashCode below.
        if (amount.compareTo(other.amount) != 0) return false
        if (repaid.compareTo(other.repaid) != 0) return false
        if (balance.compareTo(other.balance) != 0) return false
        if (repaidPercentage.compareTo(other.repaidPercentage) != 0) return false
        if (debtDetails != other.debtDetails) return false
        if (contactName != other.contactName) return false
        if (contactNumber != other.contactNumber) return false

        return true
    }

    override fun hashCode(): Int {
        // id and balance are mutable and part of the hash, so changing either while the object is
        // in a hash set or is a map key makes it unfindable.
        var result = id.hashCode()
        result = 31 * result + modeId.hashCode()
        result = 31 * result + modeValue.hashCode()
        result = 31 * result + accountId.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + dueDate.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + repaid.hashCode()
        result = 31 * result + balance.hashCode()
        result = 31 * result + repaidPercentage.hashCode()
        result = 31 * result + debtDetails.hashCode()
        result = 31 * result + contactName.hashCode()
        result = 31 * result + contactNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "DebtModel(id=$id, modeId=$modeId, modeValue=$modeValue, accountId=$accountId, " +
                "date=$date, dueDate=$dueDate, type=$type, amount=$amount, repaid=$repaid, " +
                "balance=$balance, repaidPercentage=$repaidPercentage, debtDetails=$debtDetails, " +
                "contactName=$contactName, contactNumber=$contactNumber)"
    }


    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android's Parcelable lookup
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<DebtModel> {
        override fun createFromParcel(parcel: Parcel): DebtModel {
            return DebtModel(parcel)
        }

        override fun newArray(size: Int): Array<DebtModel?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one debt transaction record, tied to a debt through debtId, with hand-written equality,
 * hash and string over all nine fields; unlike DebtModel it is not Parcelable.
 */
package account.model

class DebtTransactionModel(
    var id: Int = 0, val modeId: Int, var modeValue: String = "",
    val debtId: Int, val date: String, val amount: Float,
    val accountId: Int, var debtType: Int = 0,
    val debtDetails: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebtTransactionModel) return false

        if (id != other.id) return false
        if (modeId != other.modeId) return false
        if (modeValue != other.modeValue) return false
        if (debtId != other.debtId) return false
        if (date != other.date) return false
        // compareTo treats NaN amounts as equal, consistent with the Float.hashCode used below.
        if (amount.compareTo(other.amount) != 0) return false
        if (accountId != other.accountId) return false
        if (debtType != other.debtType) return false
        if (debtDetails != other.debtDetails) return false

        return true
    }

    override fun hashCode(): Int {
        // id, modeValue and debtType are var and feed the hash, so changing them after the object
        // is placed in a hash-based collection breaks lookup.
        var result = id.hashCode()
        result = 31 * result + modeId.hashCode()
        result = 31 * result + modeValue.hashCode()
        result = 31 * result + debtId.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + accountId.hashCode()
        result = 31 * result + debtType.hashCode()
        result = 31 * result + debtDetails.hashCode()
        return result
    }

    override fun toString(): String {
        return "DebtTransactionModel(id=$id, modeId=$modeId, modeValue=$modeValue, debtId=$debtId, " +
                "date=$date, amount=$amount, accountId=$accountId, debtType=$debtType, debtDetails=$debtDetails)"
    }


}

/*
 * Lists account transactions in a RecyclerView, one row per Transaction showing its type, date,
 * amount and price. The amount's colour and the pending marker are set from the pending flag and
 * the sign of the amount. New data is added only with append and removed with clear, and each of
 * them refreshes the whole list.
 */
package com.fenrevik.app.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.models.Transaction
import com.fenrevik.app.utils.Currency
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionAdapter(private val context: Context) : RecyclerView.Adapter<TransactionAdapter.TransactionHolder>() {

    class TransactionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val type: TextView = itemView.findViewById(R.id.Transaction_Type)
        val date: TextView = itemView.findViewById(R.id.Transaction_Date)
        val price: TextView = itemView.findViewById(R.id.Transaction_Price)
        val amount: TextView = itemView.findViewById(R.id.Transaction_Amount)
        val pending: View = itemView.findViewById(R.id.Transaction_Pending)
    }

    companion object {
        /**
         * Shared by all adapters, and uses the default locale as it was when the class was loaded.
         */
        private val DATE_FORMAT = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    }

    private val items = ArrayList<Transaction>()

    private val green = ContextCompat.getColor(context, R.color.OwnAustria_PositiveValue)
    private val yellow = ContextCompat.getColor(context, R.color.OwnAustria_Warning)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.content_item_transaction, parent, false)
        return TransactionHolder(itemView)
    }

    override fun onBindViewHolder(holder: TransactionHolder, position: Int) {
        val transaction = items[position]

        holder.type.text = transaction.type
        holder.date.text = DATE_FORMAT.format(transaction.date)
        holder.amount.text = Currency.format(transaction.amount)
        // Pending takes priority over sign: pending +5 is yellow, settled +5 is green, and 0 or
        // negative is black.
        holder.amount.setTextColor(when {
            transaction.isPending -> yellow
            transaction.amount > 0 -> green
            else -> Color.BLACK
        })

        holder.price.text = context.getString(R.string.DepotTransactions_Price, Currency.format(transaction.price))

        // INVISIBLE rather than GONE keeps the row layout the same width whether a transaction is
        // pending or not.
        holder.pending.visibility = if (transaction.isPending) View.VISIBLE else View.INVISIBLE

        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.OwnAustria_Background_List_Even))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Data must not be null; the whole list is redrawn instead of only the new range.
     */
    fun append(data: List<Transaction>?) {
        items.addAll(data!!)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}

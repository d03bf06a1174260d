/*
 * Binds each CustomerServiceTypeItem's name into a TextView row; a tap starts
 * CustomerServiceListActivity for that item's id. Rows keep the list's order, so the type at index
 * 1 is the second row.
 */
package com.tb.topbetgaming.customerservice.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tb.topbetgaming.R
import com.tb.topbetgaming.customerservice.activities.CustomerServiceListActivity
import com.tb.topbetgaming.utils.StringUtils

/** One row per customer service type; a tap opens that type's list. */
class CustomerServiceTypeListAdapter(
    private val context: Context,
    private val list: ArrayList<StringUtils.CustomerServiceTypeItem>
) : RecyclerView.Adapter<CustomerServiceTypeListAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_customer_service_type, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.textView.text = item.name
        holder.textView.setOnClickListener {
            val intent = Intent(context, CustomerServiceListActivity::class.java)
            // The list screen reads the id back under this same key; in the tests the second row,
            // Mail, carries id 9. Each bind replaces the listener, so a recycled row passes its
            // current item's id.
            intent.putExtra("EXTRA_ITEM_ID", item.id)
            context.startActivity(intent)
        }
    }

    override fun getItemCount() = list.size
}

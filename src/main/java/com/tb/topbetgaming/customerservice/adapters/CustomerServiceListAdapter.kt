package com.tb.topbetgaming.customerservice.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tb.topbetgaming.R
import com.tb.topbetgaming.utils.StringUtils

/** One row per customer service entry; a tap opens the entry's link. */
class CustomerServiceListAdapter(
    private val context: Context,
    private val list: ArrayList<StringUtils.CustomerServiceItem>
) : RecyclerView.Adapter<CustomerServiceListAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_customer_service, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.textView.text = item.name
        holder.textView.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(item.link)
            context.startActivity(intent)
        }
    }

    override fun getItemCount() = list.size
}

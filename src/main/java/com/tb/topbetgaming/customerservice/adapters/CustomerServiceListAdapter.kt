/*
 * Binds each StringUtils.CustomerServiceItem to a row whose root view is a TextView, showing its
 * name. Every bind attaches a click listener that wraps the item's link in an ACTION_VIEW intent
 * and starts it through the adapter's context. The list is read at each bind and count, so edits
 * to it appear only after RecyclerView is told of them.
 */
package com.tb.topbetgaming.customerservice.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tb.topbetgaming.R
import com.tb.topbetgaming.utils.StringUtils
import com.tb.topbetgaming.utils.showToast

/** One row per customer service entry; a tap opens the entry's link, or shows the error toast when no app can. */
class CustomerServiceListAdapter(
    private val context: Context,
    private val list: ArrayList<StringUtils.CustomerServiceItem>
) : RecyclerView.Adapter<CustomerServiceListAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The item layout's root must be a TextView, or the cast throws; it is not attached here
     * because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_customer_service, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.textView.text = item.name
        /**
         * Set anew on each bind, so a recycled holder opens the link of the item it now shows.
         */
        holder.textView.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(item.link)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToast(context, "Something went wrong.. please try again")
            }
        }
    }

    override fun getItemCount() = list.size
}

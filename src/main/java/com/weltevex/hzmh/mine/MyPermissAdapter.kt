/*
 * Binds a fixed list of MypermissBean rows, each showing a permission name and a colored granted
 * or not-granted label. A tap on a row is reported through onItemClick with that row's bean.
 */
package com.weltevex.hzmh.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.weltevex.hzmh.R
import com.weltevex.hzmh.mine.bean.MypermissBean

class MyPermissAdapter(
    private val list: List<MypermissBean>,
    private val onItemClick: (MypermissBean) -> Unit
) : RecyclerView.Adapter<MyPermissAdapter.PermissionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_permiss, parent, false)
        return PermissionViewHolder(view)
    }

    /**
     * Both branches set the text and the color, because a recycled holder still carries the
     * previous row's values.
     */
    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val item = list[position]
        holder.name.text = item.name
        if (item.isGranted){
            holder.status.text = "已授权"
            holder.status.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.teal_200))
        }else{
            holder.status.text = "未授权"
            holder.status.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.red))
        }
        // The listener is replaced on every bind, so it always captures the bean now at this
        // position.
        holder.itemView.setOnClickListener { onItemClick(item) }

    }

    override fun getItemCount(): Int = list.size

    /**
     * Looks up the two TextViews once per inflated row rather than on every bind.
     */
    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val status: TextView = view.findViewById(R.id.tv_status)

    }
}

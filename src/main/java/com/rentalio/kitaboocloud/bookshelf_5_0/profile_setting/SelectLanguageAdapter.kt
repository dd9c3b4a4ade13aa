/*
 * Shows LanguageModel entries as rows with a title and a radio button, checking only the row whose
 * index equals langPosition. Tapping a row does not move the check. It passes the row's current
 * position and model to the OnLanguageClick listener, so the caller must update langPosition and
 * refresh the list.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.kitaboocloud.R

class SelectLanguageAdapter(mContext: Context, private val langList: ArrayList<LanguageModel>, selectedLang: Int) :
    RecyclerView.Adapter<SelectLanguageAdapter.ViewHolder>() {
    /**
     * Must be set through setOnLanguageClick before any row is tapped, because reading a lateinit
     * property before it is assigned throws.
     */
    private lateinit var languageCLick: OnLanguageClick
    var langPosition: Int = selectedLang

    interface OnLanguageClick{
        fun onLanguageSelected(position: Int, langModel: LanguageModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.select_language_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return langList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<RadioButton>(R.id.countryCodeSelectedRadioButton).isChecked = position == langPosition
        holder.itemView.findViewById<TextView>(R.id.langTitleTextView).text = langList[position].languageTitle
        holder.itemView.setOnClickListener{
            // Reads adapterPosition when the tap happens rather than using the bound position, so
            // the reported index stays correct if rows have moved since binding.
            languageCLick.onLanguageSelected(holder.adapterPosition, langList[holder.adapterPosition])
        }
    }

    fun setOnLanguageClick(langClick: OnLanguageClick){
        languageCLick = langClick
    }
}

package com.cyvania.ipbrowser.ui

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.cyvania.ipbrowser.databinding.DialogPickerBinding

/**
 * A list of labels under a title, narrowed by what is typed in the filter. Tapping a row closes
 * the dialog and calls onPick with that row's index in the full labels list.
 */
object PickerDialog {
    fun show(activity: Activity, title: String, labels: List<String>, onPick: (Int) -> Unit) {
        val b = DialogPickerBinding.inflate(activity.layoutInflater)
        // Indices into labels of the rows shown, in list order.
        var shown = labels.indices.toList()
        val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, labels.toMutableList())
        b.list.adapter = adapter
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(b.root)
            .setNegativeButton("Cancel", null)
            .show()
        b.filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val q = s?.toString().orEmpty().trim()
                shown = labels.indices.filter { labels[it].contains(q, ignoreCase = true) }
                adapter.clear()
                adapter.addAll(shown.map { labels[it] })
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        b.list.setOnItemClickListener { _, _, position, _ ->
            dialog.dismiss()
            onPick(shown[position])
        }
    }
}

/*
 * Shows a static screen whose header row carries the about title and a back button that closes the
 * screen through onBackPressed.
 */
package com.veldebex.daily.expense.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ExpenseCardBinding
import com.veldebex.daily.expense.R

class AboutActivity : AppCompatActivity() {

    private lateinit var dataBinding: ExpenseCardBinding
    private lateinit var mergeBinding: ButtonRowBinding


    private fun onBackClick(view : View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize binding
        dataBinding = ExpenseCardBinding.inflate(layoutInflater)
        // bind looks up the button row's views by id inside the card layout's root rather than
        // inflating them again, so that layout must contain them.
        mergeBinding = ButtonRowBinding.bind(dataBinding.root)
        val view = dataBinding.root
        setContentView(view)
        mergeBinding.labelText.setText(resources.getString(R.string.about))

        mergeBinding.actionButton.setOnClickListener {
            onBackClick(it)
        }

    }

}

/*
 * Shows the about screen and opens PrivacyActivity from two text views, which build the same
 * intent except that the protocol one adds a type extra.
 */
package com.draleto.mortgage.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lanvatro.mortgage.R
import com.draleto.mortgage.PrivacyActivity

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<View>(R.id.privacyTv).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }
        findViewById<View>(R.id.protocolTv).setOnClickListener {
            // The extra with value 1 is the only difference from the privacy intent above.
            startActivity(Intent(this, PrivacyActivity::class.java).also {
                it.putExtra("type", 1)
            })
        }
    }
}

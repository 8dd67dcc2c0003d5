/*
 * Builds the main screen from its view binding and connects it to the navigation graph of the nav
 * host fragment. The action bar and the bottom bar both follow the same controller, so a tab
 * change updates the title and the selected item together.
 */
package com.draleto.mortgage.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.ActivityMainBinding
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Hosts the bottom-navigation screens via the navigation component.
 */
class HomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView

        // The host is looked up in the content view, so this works only after setContentView
        // above; called earlier it finds no view and throws.
        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_home, R.id.navigation_prepay, R.id.navigation_settings
            )
        )
        // With these three ids as top level, their screens show no Up arrow, while any other
        // destination does.
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Binds the bottom bar to the same controller so tab taps and back navigation keep the
        // selected item in sync.
        navView.setupWithNavController(navController)
    }
}

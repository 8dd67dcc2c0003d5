/*
 * Exposes one string, set once when the model is created, as read-only LiveData backed by a
 * private mutable holder.
 */
package com.draleto.mortgage.ui.prepay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PrepayViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
}

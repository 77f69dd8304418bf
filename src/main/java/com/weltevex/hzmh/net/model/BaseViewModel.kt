/*
 * Empty ViewModel subclass with no state or behavior of its own.
 */
package com.weltevex.hzmh.net.model

import androidx.lifecycle.ViewModel

class BaseViewModel : ViewModel()

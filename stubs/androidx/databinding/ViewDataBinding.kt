// Stand-in for the data binding runtime's base class, which no registry here serves: the binding
// classes that tools/android_build.py generates from the layouts hold their root and their views.
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View)

package com.cydenix.fragments

import androidx.fragment.app.Fragment
import com.cydenix.activities.BasicActivity

/**
 * Base of the fragments shown in a [BasicActivity]: the activity shows [title] in its toolbar
 * when the fragment resumes.
 */
abstract class BasicFragment : Fragment() {

    abstract val title: String?

    override fun onResume() {
        super.onResume()
        (activity as? BasicActivity)?.invalidateToolbar()
    }
}

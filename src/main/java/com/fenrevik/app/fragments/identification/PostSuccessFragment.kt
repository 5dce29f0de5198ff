/*
 * Final screen after identification. It is not put on the back stack, and both its main button and
 * the back key lead to the home feed.
 */
package com.fenrevik.app.fragments.identification

import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.feed.HomeFragment
import com.fenrevik.app.utils.UiWrapper

class PostSuccessFragment : BaseFragment(R.layout.fragment_postsuccess) {

    init {
        this.addToBackStack = false
        this.toolbarTitle = R.string.PostSuccess_ActionBar_Title
        this.screenName = "Post Ident Success"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        ui.id(R.id.MainButton).onClick { onBackPressed() }
    }

    override fun onBackPressed(): Boolean {
        // Posts a new HomeFragment to the event bus and returns true so the back press counts as
        // handled.
        eventBus.post(HomeFragment())
        return true
    }

}

package com.fenrevik.app.fragments.quiz;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.BaseFragment;

/**
 * Shown when the quiz is active but needs a newer app version.
 */
public class QuizUpdateFragment extends BaseFragment
{
    //region Lifecycle
    public QuizUpdateFragment()
    {
        super(R.layout.fragment_quiz_update);
        toolbarTitle=R.string.quiz_action_bar_title;
    }
    //endregion
}

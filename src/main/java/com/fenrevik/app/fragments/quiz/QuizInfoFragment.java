package com.fenrevik.app.fragments.quiz;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.BaseFragment;

/**
 * Static quiz rules, opened from the lobby's info button.
 */
public class QuizInfoFragment extends BaseFragment
{
    //region Lifecycle
    public QuizInfoFragment()
    {
        super(R.layout.fragment_quiz_info);
        toolbarTitle=R.string.quiz_action_bar_title;
    }
    //endregion
}

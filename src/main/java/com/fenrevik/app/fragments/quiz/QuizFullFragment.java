package com.fenrevik.app.fragments.quiz;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.BaseFragment;

/**
 * Shown when the quiz is full or its data is missing as the user enters.
 */
public class QuizFullFragment extends BaseFragment
{
    //region Lifecycle
    public QuizFullFragment()
    {
        super(R.layout.fragment_quiz_full);
        toolbarTitle=R.string.quiz_action_bar_title;
    }
    //endregion
}

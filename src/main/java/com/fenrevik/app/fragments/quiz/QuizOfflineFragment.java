/*
 * Shows a static quiz-offline layout under the quiz toolbar title; it sets only the layout and
 * title.
 */
package com.fenrevik.app.fragments.quiz;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.BaseFragment;

public class QuizOfflineFragment extends BaseFragment
{
    //region Lifecycle
    public QuizOfflineFragment()
    {
        super(R.layout.fragment_quiz_offline);
        toolbarTitle=R.string.quiz_action_bar_title;
    }
    //endregion
}

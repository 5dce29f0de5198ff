/*
 * Wires an inflated item_industry_vote tree to its binding. The root card is itself a public
 * field, so it is taken from slot 0 rather than kept privately. Three id views fill slots 1 to 3
 * according to the static table. After passing them to the parent, the constructor tags the root
 * and calls invalidateAll. Since no expressions are bound, a rebind only clears the single dirty
 * flag.
 */
package com.fenrevik.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrevik.app.R;

/**
 * The layout declares no variables, so the only state is one rebind flag.
 */
public class ItemIndustryVoteBindingImpl extends ItemIndustryVoteBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon, check and name take slots 1, 2 and 3. The root card uses slot 0 and is found
        // by tag, so it has no entry here.
        sViewsWithIds.put(R.id.industry_icon_sdv, 1);
        sViewsWithIds.put(R.id.industry_completed_check_iv, 2);
        sViewsWithIds.put(R.id.industry_name_tv, 3);
    }

    public ItemIndustryVoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root card plus three views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemIndustryVoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order (check, card, icon, name) maps to slots 2, 0, 1 and 3. For example,
        // industryCompletedCheckIv is bindings[2] because industry_completed_check_iv was put at
        // 2. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the layout tag on the root card once mapBindings has read it. setRootTag then
        // records this binding on the root.
        this.industryCv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used. It replaces the starting all-ones value, so
                // hasPendingBindings is true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // There are no variables to store, so both arguments are ignored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The rebind only resets the flag, because nothing is bound to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

/*
 * Generic RecyclerView adapter that inflates one layout per model and leaves binding to subclasses
 * through fillView. Row clicks are routed to onItemClick and long clicks to onItemLongClick. When
 * header text is set, position 0 becomes an extra row with a fixed price layout whose button posts
 * an event on the optional EventBus, and data rows shift down by one. setModels and setHeader both
 * trigger a full refresh.
 */
package com.fenrevik.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.portfolio.development.DepotsFondDevelopmentFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public abstract class ModelsAdapter<ModelType> extends RecyclerView.Adapter<ModelsAdapter<ModelType>.ViewHolder> {

    private Context context;

    private LayoutInflater layoutInflater;
    private int modelLayoutId;

    protected List<ModelType> models;

    public ModelsAdapter(Context context) {
        // The shorter constructors pass layout id 0 and no EventBus. The layout id is inflated for
        // every non-header row, and without a bus the header button does nothing.
        this(context, 0, null, null);
    }
    public ModelsAdapter(Context context, List<ModelType> models) {
        this(context, 0, models, null);
    }
    public ModelsAdapter(Context context, int modelLayoutId, List<ModelType> models) {
        this(context, modelLayoutId, models, null);
    }

    public ModelsAdapter(Context context, int modelLayoutId, List<ModelType> models, EventBus eventBus) {
        this.eventBus = eventBus;
        this.context = context;

        // The inflater is looked up once and reused for every row.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.modelLayoutId = modelLayoutId;
        this.models = models;
    }

    public void setModels(List<ModelType> models) {
        // This is a reference comparison: passing the same list instance again returns without
        // notifying, so in-place edits to that list need their own notify call.
        if (getModels() == models) {
            return;
        }

        this.models = models;

        notifyDataSetChanged();
    }

    private List<ModelType> getModels() {
        return models;
    }

    @Override
    public int getItemCount() {
        // The count is the model count plus one when a header is set, and a null list counts as
        // zero. For example, a header and 3 models give 4.
        int res = 0;

        if (header != null) {
            res++;
        }
        if (models != null) {
            res += models.size();
        }

        return res;
    }

    private ModelType getItem(int position) {
        // Returns null instead of throwing for a missing list, NO_POSITION or an index past the
        // end. onBindViewHolder skips a null result, while the click handlers pass it on to
        // onItemClick.
        if (models == null || position == RecyclerView.NO_POSITION || position >= models.size()) {
            return null;
        }

        return models.get(position);
    }

    protected abstract void fillView(ModelType model, ViewUi ui);

    protected void onItemClick(ModelType model, ViewUi ui) {

    }

    // Private and always false, so long clicks are reported as not handled.
    private boolean onItemLongClick(ModelType model, ViewUi ui) {
        return false;
    }

    private View createView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches rows itself. The parent is still
        // passed so the row XML's layout params apply.
        return layoutInflater.inflate(modelLayoutId, parent, false);
    }

    // One holder type serves both header and data rows. It wraps the row in a ViewUi and registers
    // itself as the click and long-click listener on the row root.
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ViewUi ui;

        ViewHolder(View view) {
            super(view);
            ui = new ViewUi(view);
            ui.getView().setOnClickListener(this);
            ui.getView().setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not stored at bind time.
            onItemClick(getItem(getLayoutPosition()), ui);
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick(getItem(getLayoutPosition()), ui);
        }
    } // ViewHolder

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the header row from getItemViewType; it uses a fixed layout instead of
        // modelLayoutId.
        if (viewType == 1) {
            final View view = layoutInflater.inflate(R.layout.layout_fond_price, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.ui.id(R.id.fond_price_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header button only acts when an EventBus was supplied, and it posts a
                    // new fragment instance as the event.
                    if (eventBus != null) {
                        eventBus.post(new DepotsFondDevelopmentFragment());
                    }
                }
            });
            return holder;
        }

        return new ViewHolder(createView(parent));
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while a header is set, gets type 1. Every other position is a
        // data row of type 0.
        if (header != null) {
            if (position == 0) {
                return 1; // header
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a header, position p > 0 binds model p − 1, so position 3 binds model 2. Without a
        // header, positions map directly.
        int dataPosition = position;
        if (header != null) {
            if (position > 0) {
                dataPosition--;
            }
        }
        // The header row never reaches fillView. A data row whose model is null is left untouched.
        if (header == null || position > 0) {
            ModelType model = getItem(dataPosition);
            if (model != null) {
                fillView(model, holder.ui);
            }
        }

        if (header != null) {
            if (position == 0) {
                // The header text is written into the fixed layout's text view each time position
                // 0 is bound.
                holder.ui.id(R.id.fond_price_text).setText(header);
            }
        }
    }

    private CharSequence header;
    private final EventBus eventBus;

    // Passing null removes the header row. Either way the whole list is refreshed.
    public void setHeader(CharSequence header) {
        this.header = header;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

    }
}

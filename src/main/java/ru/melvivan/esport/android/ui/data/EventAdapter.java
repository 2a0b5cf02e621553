/*
 * Shows notification events in a RecyclerView, one item_bell_rec row per event. Binding a row
 * reports events with status "ACTIVE" through onRead. It shows the recipient's avatar from
 * projectData.serviceUrl, the creation date in Moscow time and an HTML text with bold parts built
 * by asHtml. It also adds one button per payload entry, and each button calls onAction. The close
 * button only calls onDelete; the row leaves the list when remove or updateEvents changes it.
 */
package ru.melvivan.esport.android.ui.data;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import java8.util.Optional;
import java8.util.function.BiConsumer;
import java8.util.function.Consumer;
import java8.util.stream.StreamSupport;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.entity.Event;
import ru.melvivan.esport.android.core.entity.EventInfo;
import ru.melvivan.esport.android.core.entity.EventPayload;
import ru.melvivan.esport.android.core.entity.EventTo;
import ru.melvivan.esport.android.util.TextUtil;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * Changed in place by updateEvents and remove, so the list given to the constructor must
     * support clear, addAll and remove.
     */
    private List<Event> models;
    private LayoutInflater mInflater;
    private Consumer<Event> onRead;
    private Consumer<Event> onDelete;
    private BiConsumer<Event, EventPayload> onAction;
    private int resource;
    private Context context;

    private ProjectData projectData;

    public EventAdapter(List<Event> models,
                        Context context,
                        ProjectData projectData,
                        Consumer<Event> onRead,
                        Consumer<Event> onDelete,
                        BiConsumer<Event, EventPayload> onAction) {
        mInflater = LayoutInflater.from(context);
        resource = R.layout.item_bell_rec;
        this.models = models;
        this.context = context;
        this.projectData = projectData;
        this.onRead = onRead;
        this.onDelete = onDelete;
        this.onAction = onAction;
    }

    public void updateEvents(List<Event> models) {
        // An equal list skips the refresh; otherwise the contents are replaced and every row is
        // bound again.
        if (!this.models.equals(models)) {
            this.models.clear();
            this.models.addAll(models);
            notifyDataSetChanged();
        }
    }

    public void remove(Event event) {
        // Removes the first element equal to event, if there is one, then binds all rows again.
        models.remove(event);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final View view = holder.itemView;

        final Event model = models.get(position);

        // Runs on every bind of an ACTIVE event, so scrolling that row back into view calls onRead
        // again for as long as its status stays ACTIVE.
        Optional.ofNullable(model.getStatus())
                .filter(status -> Objects.equals("ACTIVE", status))
                .ifPresent(status -> {
                    onRead.accept(model);
                });

        // Day, full month name, year and 24-hour time, in the locale taken from TextUtil, in Moscow
        // time.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", TextUtil.LOCALE_RU);
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));

        Optional.ofNullable(view.<ImageButton>findViewById(R.id.item_bell_close))
                .ifPresent(close -> {
                    close.setOnClickListener(v -> {
                        onDelete.accept(model);
                    });
                });

        Optional.ofNullable(view.<SimpleDraweeView>findViewById(R.id.item_bell_icon)).ifPresent(icon -> {
            // projectData.serviceUrl turns the avatar path into the address that is loaded.
            icon.setImageURI(projectData.serviceUrl(model.getTo().getAvatar()));
        });

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_bell_title)).ifPresent(text -> {
            text.setText(sdf.format(model.getCreated()));
        });

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_bell_content)).ifPresent(text -> {
            text.setText(this.asHtml(model));
        });

        // кнопки действия
        Optional.ofNullable(view.<LinearLayout>findViewById(R.id.item_bell_action_container)).ifPresent(container -> {
            // A recycled row still holds the buttons of its previous event, so the container is
            // emptied before this event's buttons are added.
            container.removeAllViews();
            // Inflates one button per payload entry; each passes this event and its own payload to
            // onAction.
            StreamSupport.stream(model.getPayload()).forEach(payload -> {
                final View vv = mInflater.inflate(R.layout.item_bell_butt, (LinearLayout) view, false);

                final Button button = vv.findViewById(R.id.item_bell_action_ref);
                button.setText(payload.getTitle());
                button.setOnClickListener(v -> {
                    onAction.accept(model, payload);
                });
                container.addView(vv);
            });
        });

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Joins the recipient title in bold followed by a comma, the info prefix, the info title in
     * bold with a space on each side, then the postfix; a missing part adds nothing. For example,
     * title "A", prefix "x", info title "B" and postfix "y" give "<b>A</b>, x <b>B</b> y". The
     * titles are inserted as they are, so any markup in them is parsed.
     */
    private Spanned asHtml(final Event event) {
        final Optional<Event> optEvent = Optional.ofNullable(event);     // ввод <b></b> чтоб появились жирные шрифты

        final StringBuilder html = new StringBuilder();
        html.append(optEvent.map(Event::getTo).map(EventTo::getTitle).map(title -> "<b>" + title + "</b>, ").orElse(""));
        html.append(optEvent.map(Event::getInfo).map(EventInfo::getPrefix).orElse(""));
        html.append(optEvent.map(Event::getInfo).map(EventInfo::getTitle).map(title -> " <b>" + title + "</b> ").orElse(""));
        html.append(optEvent.map(Event::getInfo).map(EventInfo::getPostfix).orElse(""));

        // The overload with FROM_HTML_MODE_COMPACT exists from API 24 (N); older versions use the
        // single-argument form.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? (Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_COMPACT)) : (Html.fromHtml(html.toString()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

}

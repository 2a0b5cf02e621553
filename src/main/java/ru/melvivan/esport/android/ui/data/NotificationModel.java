/*
 * Holds one notification: its start time, icon address, message text and a list of actions, each
 * pairing a label with an action address. Fields are set only in the constructors and are exposed
 * through getters.
 */
package ru.melvivan.esport.android.ui.data;

import java.util.Arrays;
import java.util.List;

public class NotificationModel {
    private String startTime;
    private String iconUrl;
    private String message;
    private List<ActionModel> action;

    /**
     * Actions come as varargs and are kept through Arrays.asList, a fixed-size list backed by the
     * array. The list from getAction therefore cannot grow or shrink, and passing no actions gives
     * an empty list.
     */
    public NotificationModel(final String startTime, final String iconUrl, final String message, final ActionModel... action) {
        this.startTime = startTime;
        this.iconUrl = iconUrl;
        this.message = message;
        this.action = Arrays.asList(action);
    }

    public String getStartTime() {
        return startTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessage() {
        return message;
    }

    public List<ActionModel> getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "NotificationModel{" +
                "startTime='" + startTime +
                "', iconUrl='" + iconUrl +
                "', message='" + message +
                "', action=" + action +
                '}';
    }

    /**
     * One action: a label and the address it points to.
     */
    public static class ActionModel {
        private String label;
        private String actionUrl;

        public ActionModel(final String label, final String actionUrl) {
            this.label = label;
            this.actionUrl = actionUrl;
        }

        public String getLabel() {
            return label;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        @Override
        public String toString() {
            return "ActionModel{" +
                    "label='" + label + '\'' +
                    ", actionUrl='" + actionUrl + '\'' +
                    '}';
        }
    }

}

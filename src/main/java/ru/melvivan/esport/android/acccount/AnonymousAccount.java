package ru.melvivan.esport.android.acccount;

/**
 * Empty account. This object signals that user anonymous. That means that user can't/not authorized interact with
 * service
 */
public class AnonymousAccount implements Account {
    /**
     * Anonymous accounts carry no state, so all of them print alike.
     */
    @Override
    public String toString() {
        return "AnonymousAccount{}";
    }
}

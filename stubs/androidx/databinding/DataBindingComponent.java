/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler
 * generates per app (with getters for instance binding adapters). This app has no instance
 * adapters, so it is an empty interface.
 */
package androidx.databinding;

public interface DataBindingComponent {
}

package sg.soltetro.sgvocsme.Utils;

/**
 * Called with the item of the tapped row.
 */
public interface AdapterClickListener {
    void AdpterItemClicked(Object o);
}

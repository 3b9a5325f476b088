package sg.soltetro.sgvocsme.Utils;

/**
 * Told by a list adapter whether it has rows to show.
 */
public interface NoDataListener {
    void onNoData(Boolean noData);
}

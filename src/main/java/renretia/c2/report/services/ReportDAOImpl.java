/*
 * Maps each report operation to a blob store call at "/" plus the encoded id.
 */
package renretia.c2.report.services;

import com.google.inject.Inject;

import java.io.InputStream;

import renretia.c2.report.fusion.BlobStoreService;
import renretia.c2.report.fusion.FusionResponse;
import renretia.ui.jsp.util.Functions;

public class ReportDAOImpl implements ReportDAO {

    @Inject private BlobStoreService blobStoreService;

    @Override
    public FusionResponse list() {
        // Listing uses the get call without a path, which asks for the whole blob store.
        return blobStoreService.get();
    }

    @Override
    public FusionResponse get(String id) {
        return blobStoreService.get(uri(id));
    }

    @Override
    public FusionResponse save(String id, InputStream report) {
        // Reports are always stored as application/json.
        return blobStoreService.put(uri(id), report, "application/json", null);
    }

    @Override
    public FusionResponse delete(String id) {
        return blobStoreService.delete(uri(id));
    }

    private static String uri(String id) {
        // The id is encoded before it is put after the slash, so "a b" becomes "/" followed by the
        // encoded form of "a b".
        return "/" + Functions.encodeForURL(id);
    }
}

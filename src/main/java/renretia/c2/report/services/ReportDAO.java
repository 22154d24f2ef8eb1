/*
 * Stores, reads, lists and deletes reports, and passes Fusion's raw reply back to the caller.
 */
package renretia.c2.report.services;

import java.io.InputStream;

import renretia.c2.report.fusion.FusionResponse;

/**
 * Reports kept as JSON blobs named by their id. Each call gives null when Fusion was not reached.
 */
public interface ReportDAO {

    FusionResponse list();

    FusionResponse get(String id);

    FusionResponse save(String id, InputStream report);

    FusionResponse delete(String id);
}

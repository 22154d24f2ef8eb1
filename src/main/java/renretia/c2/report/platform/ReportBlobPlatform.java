/*
 * Platform that stores each content as a JSON blob in Fusion, named by the content id. Contents
 * are written one by one through the report DAO.
 */
package renretia.c2.report.platform;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.c2.report.fusion.FusionResponse;
import renretia.c2.report.services.ReportDAO;
import renretia.model.Content;
import renretia.platform.Platform;

public class ReportBlobPlatform implements Platform {

    private static final Logger logger = LoggerFactory.getLogger(ReportBlobPlatform.class);

    /**
     * Default Jackson mapper: the content is written through its getters, as id and fields.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Inject private ReportDAO reportDAO;

    @Override
    public void store(Content... contents) {
        for (Content content : contents) {
            try {
                FusionResponse response = reportDAO.save(content.getId(), new ByteArrayInputStream(mapper.writeValueAsBytes(content)));
                // A missing response or a status of 300 or more is only logged, and the loop goes
                // on to the next content, so the caller never learns which items failed.
                if (response == null || response.getStatus() >= 300) {
                    logger.warn("Content {} not stored: {}", content.getId(), response == null ? "Fusion not reached" : response.getStatus());
                }
            } catch (JsonProcessingException e) {
                // A serialisation failure stops the loop, and the contents after it are not
                // stored.
                throw new IllegalArgumentException(e);
            }
        }
    }
}

/*
 * Appends the A54 manage fields after the header, each preceded by FS. These are eight fields from
 * the request followed by three empty ones. With only SAF mode "1" set, the fields are 1, four
 * empties, 9999, and five empties.
 */
package com.pax.posdk.request.format;

import com.pax.posdk.request.TransManageRequest;
import com.pax.posdk.request.TransactionRequest;

public class ManageFieldsPacker implements ManagePacker {
    public String packFields(TransManageRequest req, StringBuilder out) {
        out.append('\u001c').append(req.getSAFMode()).append('\u001c')
                .append(req.getStartDateTime()).append('\u001c')
                .append(req.getEndDateTime()).append('\u001c')
                .append(req.getDurationInDays()).append('\u001c')
                .append(req.getMaxNumber()).append('\u001c')
                .append(req.getTotalCeilingAmount()).append('\u001c')
                .append(req.getCeilingAmountPerCardType()).append('\u001c')
                .append(req.getHALOPerCardType()).append('\u001c')
                .append("").append('\u001c')
                .append("").append('\u001c')
                .append("");
        // Always succeeds, because the fields are appended without any validation.
        return "SUCCESS";
    }

    @Override
    public String pack(TransactionRequest req, StringBuilder out) {
        // The cast throws ClassCastException if any other request type is passed.
        return this.packFields((TransManageRequest) req, out);
    }
}

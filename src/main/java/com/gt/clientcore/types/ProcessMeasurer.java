/*
 * Records its construction time in a private Date that no method reads.
 */
package com.gt.clientcore.types;

import java.util.Date;

public class ProcessMeasurer {
    private Date startTime = new Date();
}

package com.jalronex.mahadevstatus.imagestatus.models;

import com.jalronex.mahadevstatus.models.StatusModel;

/**
 * The image statuses, in the same JSON shape as the text statuses; each entry's status is the
 * image's location.
 */
public class ImageStatusModel extends StatusModel {
}

package com.garvero.community.jsondao;

/**
 * A picture of a repair request ({url}); the detail screen only counts them, so no field is kept.
 */
public class HomeRepairImag {
}

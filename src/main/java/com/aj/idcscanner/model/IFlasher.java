package com.aj.idcscanner.model;

/**
 * The device whose flash a FlashcerPloy drives.
 */
public interface IFlasher {

}

package com.syverio.client.api;

/**
 * Live streaming, served by the optional live module.
 */
public interface ILive {
}

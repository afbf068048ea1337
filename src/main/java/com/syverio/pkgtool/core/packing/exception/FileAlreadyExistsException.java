/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.syverio.pkgtool.core.packing.exception;

public class FileAlreadyExistsException extends Exception {
    private static final long serialVersionUID = 214275657267738942L;
    public FileAlreadyExistsException(String error){
        super(error);
    }

}

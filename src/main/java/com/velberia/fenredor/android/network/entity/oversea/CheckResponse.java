/*
 * Response wrapper whose public data field carries a CheckData payload alongside BaseResponse's
 * fields.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

public class CheckResponse extends BaseResponse {

    public CheckData data;


}

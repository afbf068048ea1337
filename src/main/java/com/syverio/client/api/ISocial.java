/*
 * Achievement display and update, challenge requests and invites, each taking an info entity where
 * needed and a dedicated callback type for its result.
 */
package com.syverio.client.api;

import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;

public interface ISocial{
	
	/**
	 * Unlike the other three methods, this takes no info entity, only a callback and a free-form
	 * extraInfo string.
	 */
	public void showAchivement(ShowAchivementCallback cb, String extraInfo);
	public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback cb);
	public void requestChallenge(RequestChallengeInfo info, RequestChallengeCallback cb);
	public void invite(InviteInfo info, InviteCallback cb);
}

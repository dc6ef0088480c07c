// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.interfaces;

import com.ford.syncV4.proxy.rpc.AddCommandResponse;
import com.ford.syncV4.proxy.rpc.AddSubMenuResponse;
import com.ford.syncV4.proxy.rpc.AlertResponse;
import com.ford.syncV4.proxy.rpc.ChangeRegistrationResponse;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.ford.syncV4.proxy.rpc.DeleteCommandResponse;
import com.ford.syncV4.proxy.rpc.DeleteFileResponse;
import com.ford.syncV4.proxy.rpc.DeleteInteractionChoiceSetResponse;
import com.ford.syncV4.proxy.rpc.DeleteSubMenuResponse;
import com.ford.syncV4.proxy.rpc.DiagnosticMessageResponse;
import com.ford.syncV4.proxy.rpc.EndAudioPassThruResponse;
import com.ford.syncV4.proxy.rpc.GenericResponse;
import com.ford.syncV4.proxy.rpc.GetDTCsResponse;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.ListFilesResponse;
import com.ford.syncV4.proxy.rpc.OnAudioPassThru;
import com.ford.syncV4.proxy.rpc.OnButtonEvent;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnHashChange;
import com.ford.syncV4.proxy.rpc.OnKeyboardInput;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.OnLockScreenStatus;
import com.ford.syncV4.proxy.rpc.OnPermissionsChange;
import com.ford.syncV4.proxy.rpc.OnSystemRequest;
import com.ford.syncV4.proxy.rpc.OnTBTClientState;
import com.ford.syncV4.proxy.rpc.OnTouchEvent;
import com.ford.syncV4.proxy.rpc.OnVehicleData;
import com.ford.syncV4.proxy.rpc.PerformAudioPassThruResponse;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.PutFileResponse;
import com.ford.syncV4.proxy.rpc.ReadDIDResponse;
import com.ford.syncV4.proxy.rpc.ResetGlobalPropertiesResponse;
import com.ford.syncV4.proxy.rpc.ScrollableMessageResponse;
import com.ford.syncV4.proxy.rpc.SetAppIconResponse;
import com.ford.syncV4.proxy.rpc.SetDisplayLayoutResponse;
import com.ford.syncV4.proxy.rpc.SetGlobalPropertiesResponse;
import com.ford.syncV4.proxy.rpc.SetMediaClockTimerResponse;
import com.ford.syncV4.proxy.rpc.ShowResponse;
import com.ford.syncV4.proxy.rpc.SliderResponse;
import com.ford.syncV4.proxy.rpc.SpeakResponse;
import com.ford.syncV4.proxy.rpc.SubscribeButtonResponse;
import com.ford.syncV4.proxy.rpc.SubscribeVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.SystemRequestResponse;
import com.ford.syncV4.proxy.rpc.UnsubscribeButtonResponse;
import com.ford.syncV4.proxy.rpc.UnsubscribeVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.enums.SyncDisconnectedReason;

/**
 * The head unit's responses and notifications, one callback each.
 */
public interface IProxyListenerBase {
    void onProxyClosed(String info, Exception e, SyncDisconnectedReason reason);

    void onError(String info, Exception e);

    void onOnHMIStatus(OnHMIStatus notification);

    void onOnDriverDistraction(OnDriverDistraction notification);

    void onGetVehicleDataResponse(GetVehicleDataResponse response);

    void onOnCommand(OnCommand notification);

    void onOnButtonPress(OnButtonPress notification);

    void onPerformInteractionResponse(PerformInteractionResponse response);

    void onPutFileResponse(PutFileResponse response);

    void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response);

    void onResetGlobalPropertiesResponse(ResetGlobalPropertiesResponse response);

    void onShowResponse(ShowResponse response);

    void onSubscribeButtonResponse(SubscribeButtonResponse response);

    void onOnPermissionsChange(OnPermissionsChange notification);

    void onOnTBTClientState(OnTBTClientState notification);

    void onGetDTCsResponse(GetDTCsResponse response);

    void onChangeRegistrationResponse(ChangeRegistrationResponse response);

    void onDiagnosticMessageResponse(DiagnosticMessageResponse response);

    void onOnHashChange(OnHashChange notification);

    void onOnSystemRequest(OnSystemRequest notification);

    void onSystemRequestResponse(SystemRequestResponse response);

    void onOnAudioPassThru(OnAudioPassThru notification);

    void onOnButtonEvent(OnButtonEvent notification);

    void onOnKeyboardInput(OnKeyboardInput notification);

    void onOnLanguageChange(OnLanguageChange notification);

    void onOnLockScreenNotification(OnLockScreenStatus notification);

    void onOnTouchEvent(OnTouchEvent notification);

    void onOnVehicleData(OnVehicleData notification);

    void onPerformAudioPassThruResponse(PerformAudioPassThruResponse response);

    void onReadDIDResponse(ReadDIDResponse response);

    void onAddCommandResponse(AddCommandResponse response);

    void onScrollableMessageResponse(ScrollableMessageResponse response);

    void onSetAppIconResponse(SetAppIconResponse response);

    void onSetDisplayLayoutResponse(SetDisplayLayoutResponse response);

    void onSetGlobalPropertiesResponse(SetGlobalPropertiesResponse response);

    void onSetMediaClockTimerResponse(SetMediaClockTimerResponse response);

    void onSliderResponse(SliderResponse response);

    void onSpeakResponse(SpeakResponse response);

    void onSubscribeVehicleDataResponse(SubscribeVehicleDataResponse response);

    void onUnsubscribeButtonResponse(UnsubscribeButtonResponse response);

    void onUnsubscribeVehicleDataResponse(UnsubscribeVehicleDataResponse response);

    void onAddSubMenuResponse(AddSubMenuResponse response);

    void onAlertResponse(AlertResponse response);

    void onDeleteCommandResponse(DeleteCommandResponse response);

    void onDeleteFileResponse(DeleteFileResponse response);

    void onDeleteInteractionChoiceSetResponse(DeleteInteractionChoiceSetResponse response);

    void onDeleteSubMenuResponse(DeleteSubMenuResponse response);

    void onEndAudioPassThruResponse(EndAudioPassThruResponse response);

    void onGenericResponse(GenericResponse response);

    void onListFilesResponse(ListFilesResponse response);
}

package com.ce.sdk.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class UserManagementServiceTest {

    /**
     * The tests read entries by position, so each call must be pumped before the next one is made.
     */
    private final List<Object> got = new ArrayList<>();
    private Device device;
    private UserManagementService service;

    private final UserManagementListener listener = new UserManagementListener() {
        @Override
        public void onGetUserDetailsSuccess(UserDetailsResponse response) {
            got.add(response);
        }

        @Override
        public void onGetUserDetailsError(DraviviaException exception) {
            got.add(exception.getStatusCode() + " " + exception.getErrorMessage());
        }

        @Override
        public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
            // The image URL update succeeds with a null response; a marker string stands for it so
            // its position can be asserted.
            got.add(response == null ? "image URL set" : response);
        }

        @Override
        public void onUpdateUserDetailsError(DraviviaException exception) {
            got.add(exception.getStatusCode() + " " + exception.getErrorMessage());
        }
    };

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        service = device.bind(UserManagementService.class);
    }

    @After
    public void stop() {
        // SDKContext is shared; clearing the token keeps it out of later tests.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    @Test
    public void theProfileIsUpdatedAndGetsAnUploadedImage() throws Exception {
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        ProfileImageUploadService upload = device.bind(ProfileImageUploadService.class);
        upload.setImageUploadListener(new ProfileImageUploadListener() {
            @Override
            public void onImageUploadSuccess(String imageUrl) {
                got.add(imageUrl);
            }

            @Override
            public void OnImageUploadError() {
                got.add("upload failed");
            }
        });
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // The file holds only the four leading bytes of the PNG signature.
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        upload.uploadImage(Uri.fromFile(image));
        device.pump();
        String imageUrl = (String) got.get(0);
        // The returned URL points at the test backend.
        assertTrue(imageUrl.startsWith(device.backend().url()));

        service.setUserManagementListener(listener);
        UpdateUserDetailsRequest details = new UpdateUserDetailsRequest();
        details.setFirstName("Ann");
        details.setPhoneNumber("512-555-0199");
        // Upload URL at index 0, then the details update, the image URL update and the profile at
        // 1, 2 and 3, each pumped in turn.
        service.updateUserAccountDetails(details);
        device.pump();
        service.updateUserAccountDetailsForImageUrl(imageUrl);
        device.pump();
        service.getUserAccountDetails();
        device.pump();

        assertTrue(got.get(1) instanceof UpdateUserDetailsResponse);
        assertEquals("image URL set", got.get(2));
        UserDetailsResponse profile = (UserDetailsResponse) got.get(3);
        assertEquals("ann@example.com", profile.getEmail());
        assertEquals("Ann", profile.getFirstName());
        assertEquals("512-555-0199", profile.getPhoneNumber());
        assertEquals(imageUrl, profile.getUserProfileImageUrl());
    }

    @Test
    public void theProfileNeedsAListenerARequestAndASignedInUser() throws Exception {
        // With no listener and no token, the call throws 1002 before sign-in is ever checked.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> service.getUserAccountDetails()).getStatusCode());
        assertEquals(1002, assertThrows(DraviviaException.class,
                () -> device.bind(ProfileImageUploadService.class).uploadImage(Uri.EMPTY)).getStatusCode());
        service.setUserManagementListener(listener);
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.updateUserAccountDetails(null)).getStatusCode());
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.updateUserAccountDetailsForImageUrl(null)).getStatusCode());

        // No token is set in this test, so the backend answers through the listener with 1004
        // UNAUTHORIZED.
        service.getUserAccountDetails();
        device.pump();
        assertEquals(List.of("1004 UNAUTHORIZED"), got);
    }
}

/*
 * Lets a user compose a pictorial post. A header shows the photo and name passed in the arguments.
 * The user picks an image from the gallery or camera, and the post menu item sends it with a
 * caption. onCreate reads the arguments and onViewCreated builds the views and the request helper,
 * so both must have run before the header shows or a post can be sent. A picked image is scaled,
 * compressed and Base64-encoded into a data URI string in imageData, which the post handler sends
 * in a POST with an authorization header built from the saved login token.
 */
package com.lanretor.pakblood.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Create_Pictorial extends Fragment implements CallbackResponseListener, View.OnClickListener {
    /**
     * setProfileImage compares against the literals 1 and 2 rather than these names, so these
     * values must stay 1 and 2 or the camera and gallery branches stop matching.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_GALLERY_CODE = 2;

    private OnFragmentInteractionListener mListener;
    /**
     * ConvertImage holds only the bare Base64 text, while imageData holds the full prefixed string
     * that is actually posted.
     */
    String user_img_url,user_name_fg,ConvertImage;
    CircleImageView img;
    EditText status;
    TextView User_name,Photo;
    HttpVolleyRequests httpVolleyRequests;
    ProgressDialog dialog;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageView showimg;
    /**
     * Starts empty and is written only by setProfileImage, once an image has been encoded.
     */
    String imageData="";
    private String mParam1;
    private String mParam2;

    public Create_Pictorial() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Create_Pictorial.
     */
    public static Create_Pictorial newInstance(String param1, String param2) {
        Create_Pictorial fragment = new Create_Pictorial();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onCreateOptionsMenu, so the post button would
        // not appear.
        setHasOptionsMenu(true);

        // Missing keys give an empty string rather than null. A fragment built by newInstance
        // stores only param1 and param2, so loadHeader then gets "" for both the photo URL and the
        // name.
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_img_url = bundle.getString("user_img_url","");
            user_name_fg = bundle.getString("user_name","");
        }


        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_pictorial, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pictiroal_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_btn) {

            // Posting is refused until an image has been encoded into imageData.
            if(imageData=="")
            {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Please Select an Image", Toast.LENGTH_LONG).show();

            }else

            {
                // The request body carries two fields: the encoded data URI under "image" and the
                // caption under "comment".
                Map<String,String> params = new HashMap<>();
                params.put("image", imageData);
                params.put("comment", status.getText().toString());


                JSONObject jsonObject = new JSONObject();
                jsonObject = new JSONObject(params);

                Map<String,String> authorization = new HashMap<>();
                // Token type and access token are joined with nothing added between them, so any
                // separator must already be part of the stored values.
                authorization.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type()
                        +AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                // The reply comes back through callbackResponseReceived with requestType
                // CREATE_PICTORIAL, which is where the dialog created below is dismissed.
                httpVolleyRequests.postHttp(Request.Method.POST,  APICodes.CREATE_PICTORIAL,
                        jsonObject, authorization, false, AppConstants.RETRY_COUNT);
                dialog=new ProgressDialog(getContext(),
                        R.style.AppTheme_ProgressDialog);
                dialog.setMessage("Please wait...");
                dialog.setTitle("Loading");
                dialog.setCancelable(false);
                dialog.show();

                // The form is cleared as soon as the request is queued, before any reply. imageData is
                // not reset, so tapping post again sends the last encoded image.
                status.setText("");
                showimg.setImageResource(android.R.color.transparent);

            }

            // Returning true marks the post item as handled, whether or not a request was sent.
            return true;
        }else {

            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Created only once the view exists, so the post handler depends on onViewCreated having
        // run.
        httpVolleyRequests = new HttpVolleyRequests(getContext(),this);

    }

    private void initViews(View view){
        img = (CircleImageView) view.findViewById(R.id.create_pictorial_profile_photo);
        status=(EditText) view.findViewById(R.id.create_pictorial_status);
        User_name=(TextView) view.findViewById(R.id.create_pictorial_post_username);
        Photo = (TextView) view.findViewById(R.id.create_pictorial_img_txt);
        showimg = (ImageView) view.findViewById(R.id.create_pictorial_post_img);
        loadHeader();
        Photo.setOnClickListener(this);
    }
    private void loadHeader(){
        // The placeholder drawable shows until the remote photo has loaded.
        Picasso.with(getContext()).load(user_img_url).placeholder(R.drawable.bleed_image_uplaod).into(img);
        User_name.setText(user_name_fg);


    }

    @Override
    public void onClick(View v) {
        // Only the "photo" text view registers this fragment as its listener, so this is the
        // single click path to the picker.
        if (v.getId() == R.id.create_pictorial_img_txt){
            loadImageDialog();
        }

    }
    private void loadImageDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);

        alertDialog.setMessage("Please Select an option to Change Profile Picture");
        alertDialog.setTitle("Profile Picture");
        // The positive button starts the gallery flow with code 2, and the negative button starts
        // the camera flow with code 1.
        alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser lets any app that can return image content answer. Its result
                // reaches onActivityResult tagged REQUEST_GALLERY_CODE.
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), REQUEST_GALLERY_CODE);


            }
        });

        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output URI supplied, the camera app returns only a small thumbnail
                // bitmap in the "data" extra, which the capture branch of setProfileImage reads.
                startActivityForResult(intent, REQUEST_CAPTURE);

            }
        });

        alertDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is forwarded but not examined here. Only a null intent, or a request code
        // other than the two picker codes, leads to the toast instead of processing.
        if (requestCode == REQUEST_CAPTURE || requestCode == REQUEST_GALLERY_CODE) {
            if (data == null) {
                Toast.makeText(getContext(), "Please Select an Image to Upload", Toast.LENGTH_LONG).show();

            } else {
                setProfileImage(requestCode,resultCode,data);
            }
        }else {
            Toast.makeText(getContext(), "Please Select an Image to Upload", Toast.LENGTH_LONG).show();

        }



    }

    /**
     * The camera path uses the bitmap in the "data" extra. The gallery path loads the full bitmap,
     * then picks PNG or JPEG from the content's MIME type. Both paths scale the longer side to 200
     * px before encoding into imageData.
     */
    private void setProfileImage(int requestCode ,int resultCode, Intent imageReturnedIntent) {


        Bitmap resized = null;

        // Matches REQUEST_CAPTURE: the thumbnail is shown unscaled, while the version that gets
        // posted is scaled and JPEG-encoded at full quality.
        if(requestCode == 1){

            Bitmap mphoto = (Bitmap) imageReturnedIntent.getExtras().get("data");

            showimg.setImageBitmap(mphoto);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            resized = getResizedBitmap(mphoto,200);
            resized.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
             byte[] byteArray = byteArrayOutputStream.toByteArray();

            ConvertImage = Base64.encodeToString(byteArray,Base64.DEFAULT);
            // Camera output is always tagged as jpg, matching the JPEG compression just above.
            imageData= "data:image/jpg;base64,"+ConvertImage+"==";



        }
        else

        if(requestCode == 2) {

            // reading out put image
            try {
                // If loading fails, resized stays null and nothing is taken.
                resized = MediaStore.Images.Media.getBitmap(FacebookSdk.getApplicationContext().getContentResolver(), imageReturnedIntent.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // resized is still null only when getBitmap threw, so this guards the later scaling
            // against a missing bitmap.
            if (resized == null) {
                Toast.makeText(getContext(), "There is an Error", Toast.LENGTH_LONG).show();
                return;
            }
            // The full-size bitmap is displayed; scaling happens only in the encoding step further
            // down.
            showimg.setImageBitmap(resized);
        }else {
            // onActivityResult calls this method only with codes 1 or 2, so this branch is not
            // reached from there.
            Toast.makeText(getContext(), "There is an Error", Toast.LENGTH_LONG).show();
        }

        // Only PNG or JPEG MIME types overwrite imageData. Any other type leaves the previous image, if
        // there was one, ready to post.
        if (requestCode == 2) {

            Uri uri = imageReturnedIntent.getData();
        ContentResolver cR = getActivity().getContentResolver();
        // An unknown type reads as "null" and is refused below.
        String mimeType = String.valueOf(cR.getType(uri));
            // The content resolver's reported type, not the file name, decides the encoding below.
            Log.d("path",mimeType);


        // contains() also accepts types carrying extra parameters after the base type.
        if (mimeType.contains("image/png")) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            resized = getResizedBitmap(resized,200);
            resized.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            ConvertImage = Base64.encodeToString(byteArray,Base64.DEFAULT);
            // PNG content is re-encoded as PNG so that transparency survives, and the prefix is
            // tagged to match.
            imageData= "data:image/png;base64,"+ConvertImage+"==";



        }else if(mimeType.contains("image/jpeg")||mimeType.contains("image/jpg")){


            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            resized = getResizedBitmap(resized,200);
            resized.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            ConvertImage = Base64.encodeToString(byteArray,Base64.DEFAULT);
            // Both "image/jpeg" and "image/jpg" end up tagged as jpg.
            imageData= "data:image/jpg;base64,"+ConvertImage+"==";

            Log.e("encoded data",imageData);



            }else {

                // The image stays on screen even though it was not encoded, so what the user sees
                // can differ from what a post would send.
                Toast.makeText(FacebookSdk.getApplicationContext(), "Invalid Image kindly Select JPG or PNG", Toast.LENGTH_LONG).show();
            }



        }

    }

    /**
     * The longer side is set to maxSize and the other side follows the aspect ratio. For example,
     * 4000x3000 gives a ratio of 1.333, so the result is 200 wide and (int)(200/1.333) = 150 high.
     * A 3000x4000 image gives 150x200, and a square takes the else branch to 200x200. Smaller
     * images are scaled up, so 100x50 becomes 200x100.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int responseCode) {

        if(requestType == APICodes.CREATE_PICTORIAL){
            // The dialog closes on every reply to this request, success or not.
            dialog.dismiss();

            // Only a positive code gets feedback. Otherwise the dialog just closes without any
            // message.
            if (responseCode>0) {
                Snackbar.make(getView(), "Pictorial Created Please wait for Admin Approval", Snackbar.LENGTH_LONG).show();
            }



        }else {
            // Replies to any other request type are shown raw as a toast.
            Toast.makeText(getContext(), response.toString(), Toast.LENGTH_LONG).show();

        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Shows the home device cards: one DeviceViewHolder per DeviceEntity in devices, followed by a
 * single trailing add-device card. Binding fills the name, a "room | on/off" status line, the type
 * icon and the switch image. It then wires the card to an ActionClickListener and the switch icon
 * to a ViewHolderClickListener with code 2. When cardWidth and cardHeight are both positive, they
 * force the size of every device card. AddCardRewardListener forwards a completed reward video to
 * a HomeFragment.
 */
package com.ixvavik.rc.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.model.RoomModel;
import com.ixvavik.rc.ui.fragment.HomeFragment;

import java.util.ArrayList;

import app.text.StringConcat;

public class DeviceCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Holds DeviceEntity items; the list is final, so callers change it in place and then notify
	 * the adapter.
	 */
	public final ArrayList devices = new ArrayList<>();
	
	public OnDeviceClickListener listener;
	
	public int cardWidth;
    public int cardHeight;
	
	@Override
    public final int getItemCount() {
		// One extra row for the add card, so an empty list still shows one item, at position 0.
		return devices.size() + 1;
	}
	
	@Override
    public final int getItemViewType(int position) {
        // With 3 devices, positions 0 to 2 are device cards (type 0) and position 3 is the add
        // card (type 1).
        return (position == devices.size()) ? 1 : 0;
    }
	
	@Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isDeviceViewHolder = holder instanceof DeviceViewHolder;
        String  roomId;
        String  roomName;
        if (isDeviceViewHolder) {
            DeviceEntity device = (DeviceEntity) devices.get(position);
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            
            deviceViewHolder.device = device;
            deviceViewHolder.listener = this.listener;
            deviceViewHolder.nameView.setText(device.getName());
            
            // A null room id becomes empty. Otherwise RoomModel.fromType maps the id to a display
            // name, and an id it does not recognise is shown as it is. A device that is on with a
            // null room shows " | 开启".
            roomId = device.getRoomId();
            
            if (roomId == null) {
            	roomId = "";
            } else {
            	RoomModel model = RoomModel.fromType(roomId);
            	
                if (model != null) {
                    roomId = model.getDisplayName();
                }
            }
            
            roomName = roomId;
            String status = StringConcat.concat(roomName, " | ", device.isOn() ? "开启" : "关闭");
            deviceViewHolder.statusView.setText(status);
            
            // When isOn is true the "_s" icon variant is chosen.
            int iconResId = DeviceViewHolder.iconResId(device.getDeviceTypeId(), device.isOn());
            deviceViewHolder.iconView.setImageResource(iconResId);
            
            // Rewrites the status, icon and switch image and sets the background, so this call
            // must come after device has been assigned above, because updateState reads it.
            deviceViewHolder.updateState(device.isOn());
            
            // New listeners are created on each bind and capture the current device, so a recycled
            // card acts on the device it now shows.
            ActionClickListener cardClickListener = new ActionClickListener(this.listener, device);
            deviceViewHolder.cardView.setOnClickListener(cardClickListener);
            
            ViewHolderClickListener switchClickListener = new ViewHolderClickListener(deviceViewHolder, 2);
            deviceViewHolder.switchView.setOnClickListener(switchClickListener);
            
        } else if (holder instanceof AddDeviceViewHolder) {

            AddDeviceViewHolder addDeviceViewHolder = (AddDeviceViewHolder) holder;
            
            addDeviceViewHolder.getClass();
            ActionClickListener addDeviceClickListener = new ActionClickListener(0, addDeviceViewHolder, this.listener);
            addDeviceViewHolder.addView.setOnClickListener(addDeviceClickListener);
        }

        // Only device cards are resized; the add card keeps its layout size, as do device cards
        // while either dimension is zero or negative.
        if (isDeviceViewHolder && this.cardWidth > 0 && this.cardHeight > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width  = this.cardWidth;
            params.height = this.cardHeight;
            holder.itemView.setLayoutParams(params);
        }
    }
	
	@Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			View addDevice = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_add_device, parent, false);
            return new AddDeviceViewHolder(addDevice);
        } else {
            View device = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_device, parent, false);
            return new DeviceViewHolder(device);
        }
    }
	
    public static class AddDeviceViewHolder extends RecyclerView.ViewHolder {
    	
    	public static final int TYPE = 0;

    	public final View addView;
    	
        public AddDeviceViewHolder(View itemView) {
            super(itemView);
            this.addView = itemView.findViewById(AppResources.id.card_add_device);
        }
        
    }

    /**
     * When the video completes, casts the listener to HomeFragment and calls onAddDeviceClick. Any
     * other OnDeviceClickListener type throws ClassCastException, and a null listener is ignored.
     */
    static final class AddCardRewardListener implements AdManager.RewardVideoListener {
        public final DeviceCardAdapter.OnDeviceClickListener listener;
        
        public AddCardRewardListener(DeviceCardAdapter.OnDeviceClickListener listener) {
            this.listener = listener;
        }
        
        @Override
        public final void onVideoComplete() {
            if (this.listener != null) {
                ((HomeFragment) this.listener).onAddDeviceClick();
            }
        }
    }
    
	public static class DeviceViewHolder extends RecyclerView.ViewHolder {
    	
    	public static final int TYPE = 0;
    	
    	public final CardView cardView;
    	
    	public final ConstraintLayout contentLayout;
    	
    	public final ImageView iconView;
    	
    	public final TextView nameView;
    	
    	public final TextView statusView;
    	
    	public final ImageView  switchView;
    	
    	public DeviceEntity device;
    	
    	public OnDeviceClickListener    listener;
    	
        public DeviceViewHolder(View itemView) {
            super(itemView);
            
            this.cardView = (CardView) itemView.findViewById(AppResources.id.card_device);
            this.contentLayout = (ConstraintLayout) itemView.findViewById(AppResources.id.device_content);
            this.iconView = (ImageView) itemView.findViewById(AppResources.id.iv_device_icon);
            this.nameView = (TextView) itemView.findViewById(AppResources.id.tv_device_name);
            this.statusView = (TextView) itemView.findViewById(AppResources.id.tv_room_status);
            this.switchView = (ImageView) itemView.findViewById(AppResources.id.iv_device_switch);
        }
        
        
        public static int iconResId(String deviceTypeId, boolean isOn) {
        	// Maps type id strings to icon pairs: for example "6" with isOn true gives ic_fan_s,
        	// and any unlisted id falls back to the TV icons. A null id throws
        	// NullPointerException in the string switch.
        	return switch (deviceTypeId) {
                case "10" -> isOn ? AppResources.mipmap.ic_projector_s : AppResources.mipmap.ic_projector;
                case "15" -> isOn ? AppResources.mipmap.ic_air_purifier_s : AppResources.mipmap.ic_air_purifier;
                case "3" -> isOn ? AppResources.mipmap.ic_ac_s : AppResources.mipmap.ic_ac;
                case "1" -> isOn ? AppResources.mipmap.ic_tv_s : AppResources.mipmap.ic_tv;
                case "12" -> isOn ? AppResources.mipmap.ic_smart_box_s : AppResources.mipmap.ic_smart_box;
                case "14" -> isOn ? AppResources.mipmap.ic_light_s : AppResources.mipmap.ic_light;
                case "5" -> isOn ? AppResources.mipmap.ic_stb_s : AppResources.mipmap.ic_stb;
                case "6" -> isOn ? AppResources.mipmap.ic_fan_s : AppResources.mipmap.ic_fan;
                default -> isOn ? AppResources.mipmap.ic_tv_s : AppResources.mipmap.ic_tv;
            };
        }
        
        
        public final void updateState(boolean isOn) {
        	// Requires device to be set first; otherwise this line throws NullPointerException.
        	String roomId = this.device.getRoomId();
        	
            if (roomId == null)  {
            	roomId = "";
            } else {
            	RoomModel room = RoomModel.fromType(roomId);
            	
                if (room != null) {
                    roomId = room.getDisplayName();
                }
            }
            
            String status = StringConcat.concat(roomId, " | ", isOn ? "开启" : "关闭");
            this.statusView.setText(status);
            this.nameView.setTextColor(Color.WHITE);
            this.statusView.setTextColor(-1381654);
            
            // The selected background marks cards that are on, and the normal one those that are
            // off.
            if (isOn) {
            	this.contentLayout.setBackgroundResource(AppResources.drawable.bg_device_card_selected);
            } else {
            	this.contentLayout.setBackgroundResource(AppResources.drawable.bg_device_card_normal);
            }
            
            this.cardView.setCardElevation(0.0F);
            
            int iconResId = iconResId(this.device.getDeviceTypeId(), isOn);
            this.iconView.setImageResource(iconResId);
            
            // The switch image follows the same on/off state as the icon.
            int switchResId = isOn ? AppResources.mipmap.ic_home_on : AppResources.mipmap.ic_home_off;
            this.switchView.setImageResource(switchResId);
        }
        
    }
    
    static final class PowerToggleRewardListener implements AdManager.RewardVideoListener {
        
    	public PowerToggleRewardListener() {
            
        }
        
        @Override
        public final void onVideoComplete() {
            
        }
        
    }
    
    /**
     * Declares no methods; an implementation is passed to the click listeners, and
     * AddCardRewardListener expects it to be a HomeFragment.
     */
    public interface OnDeviceClickListener {
    	
    }
	
}
